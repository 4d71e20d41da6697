/*
 * Builds a view model by reflection: create looks up the constructor that takes one
 * LoginRepository and calls it with the held repository.
 */
package com.dravivex.cherry.ui.activity.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dravivex.cherry.data.LoginRepository

/**
 * Makes the screen's view model (LoginViewModel) with its repository.
 */
class LoginModelFactory(private val repository: LoginRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(LoginRepository::class.java).newInstance(repository)
}
