/*
 * Builds a view model by reflection, passing the held MeasureRepository to its constructor.
 */
package com.dravivex.cherry.ui.activity.main.measure

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dravivex.cherry.data.MeasureRepository

/**
 * Makes the screen's view model (MeasureViewModel) with its repository.
 */
class MeasureModelFactory(private val repository: MeasureRepository) : ViewModelProvider.NewInstanceFactory() {
    /**
     * getConstructor throws NoSuchMethodException for a class without a single MeasureRepository
     * parameter.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(MeasureRepository::class.java).newInstance(repository)
}
