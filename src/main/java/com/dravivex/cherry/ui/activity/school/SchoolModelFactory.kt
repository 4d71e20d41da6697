/*
 * Builds a view model by reflection, passing the held SchoolRepository to its constructor.
 */
package com.dravivex.cherry.ui.activity.school

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dravivex.cherry.data.SchoolRepository

/**
 * Makes the screen's view model (SchoolViewModel) with its repository.
 */
class SchoolModelFactory(private val repository: SchoolRepository) : ViewModelProvider.NewInstanceFactory() {
    /**
     * getConstructor throws NoSuchMethodException for a class without a single SchoolRepository
     * parameter.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(SchoolRepository::class.java).newInstance(repository)
}
