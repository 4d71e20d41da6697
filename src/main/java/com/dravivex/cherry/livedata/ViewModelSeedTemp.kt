/*
 * Holds five LiveData holders: a temperature value, a temperature bean, a Baidu location, an
 * integer state and an NFC Tag. Each accessor creates its holder on the first call and returns the
 * same instance afterwards. Writers and observers that use the accessor therefore share one object
 * for the ViewModel's lifetime, and each holder starts with no value.
 */
package com.dravivex.cherry.livedata

import android.nfc.Tag

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baidu.location.BDLocation
import com.dravivex.cherry.model.bean.BeanTempViewModel

class ViewModelSeedTemp() : ViewModel() {

    private var mCurrentTempValue: MutableLiveData<Double>? = null
    private var mCurrentTemp: MutableLiveData<BeanTempViewModel>? = null
    private var mLocation : MutableLiveData<BDLocation>? = null
    private var mState : MutableLiveData<Int>? = null
    private var mTag : MutableLiveData<Tag>? = null

    fun currentTemp(): MutableLiveData<Double> {
        // Because creation is deferred to the first call, a fragment that only posts values and
        // one that only observes still meet on this instance.
        if (mCurrentTempValue == null) {
            mCurrentTempValue = MutableLiveData()
        }
        // The cast only turns the nullable field type into a non-null one, since the branch above
        // has just filled the field.
        return mCurrentTempValue as MutableLiveData<Double>
    }
    fun currentTempViewModel(): MutableLiveData<BeanTempViewModel> {
        if (mCurrentTemp == null) {
            mCurrentTemp = MutableLiveData()
        }
        return mCurrentTemp as MutableLiveData<BeanTempViewModel>
    }
    fun currentLocation():MutableLiveData<BDLocation>{
        if (mLocation == null){
            mLocation = MutableLiveData()
        }
        return mLocation as MutableLiveData<BDLocation>
    }
    fun currentState():MutableLiveData<Int> {
        if (mState == null){
            mState = MutableLiveData()
        }
        return mState as MutableLiveData<Int>
    }
    fun currentTag():MutableLiveData<Tag>{
        if (mTag == null){
            mTag = MutableLiveData()
        }
        return mTag as MutableLiveData<Tag>
    }
}
