/*
 * A base ViewModel whose launch helper runs a suspend block in viewModelScope and sends any
 * Throwable to the error callback.
 */
package com.dravivex.cherry.dbutils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class MyViewModel: ViewModel() {
    protected fun launch(
        block: suspend ()->Unit,
        error: suspend (Throwable) -> Unit
    ) : Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                error(e)
            }
        }
    }
}
