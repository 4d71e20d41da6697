/*
 * Queries measurement data through WenBanNetwork on Dispatchers.IO, from one shared instance
 * created lazily by getInstance.
 */
package com.dravivex.cherry.data

import com.dravivex.cherry.data.network.WenBanNetwork
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description MyDataRepository
 */
class MyDataRepository private constructor(private val network: WenBanNetwork) {

    /**
     * The QMeasBean body passes to myDataSelect unchanged and the result returns to the caller's
     * context.
     */
    suspend fun selectMydataRepository(body: QMeasBean):DetailObjectArray<SingleTempBean>{
        return withContext(Dispatchers.IO) { network.myDataSelect(body) }
    }

    companion object {
        private var instance: MyDataRepository? = null
        fun getInstance(network: WenBanNetwork) =
            instance ?: synchronized(MyDataRepository::class.java) {
                if (instance == null) {
                    // Set only under the class lock after a second null check, so concurrent first
                    // calls share one instance.
                    instance = MyDataRepository(network)
                }
                instance
            } ?: throw NullPointerException()
    }
}
