/*
 * Holds the latest temperature reading and a connection flag as LiveData for observers.
 */
package com.dravivex.cherry.ui.activity.bluetools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BluetoothViewModel: ViewModel(){
    private val TAG = "TAG_SCHOOL"

    val temp:MutableLiveData<Double> = MutableLiveData()
    val isConnect:MutableLiveData<Boolean> = MutableLiveData()
}
