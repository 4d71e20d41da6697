/*
 * Builds a view model by reflection, passing the held MyDataRepository to its constructor.
 */
package com.dravivex.cherry.ui.fragment.main.data.mytem

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dravivex.cherry.data.MyDataRepository

/**
 * Makes the screen's view model (MyDataViewModel) with its repository.
 */
class MyDataModelFactory(private val repository: MyDataRepository) : ViewModelProvider.NewInstanceFactory() {
    /**
     * getConstructor throws NoSuchMethodException for a class without a single MyDataRepository
     * parameter.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(MyDataRepository::class.java).newInstance(repository)
}
