/*
 * Exposes WenBanNetwork measurement calls as suspend functions, each running its network call on
 * Dispatchers.IO and returning the result to the caller's coroutine context. The repository is a
 * lazily created singleton, so every caller shares the network passed on the first getInstance
 * call.
 */
package com.dravivex.cherry.data

import com.dravivex.cherry.data.network.WenBanNetwork
import com.dravivex.cherry.data.postbean.PostCBindSn
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.model.bean.DetailStringBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description MeasureRepository
 */

class MeasureRepository private constructor(private val network: WenBanNetwork) {
    suspend fun getCompensationValue(): String {
        return withContext(Dispatchers.IO) { network.getCompensationValue() }
    }

    suspend fun submitRecordData(gid: String): DetailStringBean{
        return withContext(Dispatchers.IO) {network.submitRecordData(gid)}
    }

    suspend fun unBinding(id: String):DetailStringBean {
        return withContext(Dispatchers.IO){
            network.unBinding(PostUid(id))
        }
    }

    /**
     * The serial number travels in a PostUid, the same wrapper unBinding uses for a user id.
     */
    suspend fun selectBindingUsers(sn: String):String {
        return withContext(Dispatchers.IO){
            network.selectBindingUsers(PostUid(sn))
        }
    }


    suspend fun bindingMeasure(
        sn:PostCBindSn
    ):DetailStringBean{
        return withContext(Dispatchers.IO){
            network.bindingMeasure(sn)
        }
    }

    companion object {
        private var instance: MeasureRepository? = null
        fun getInstance(network: WenBanNetwork) =
            instance ?: synchronized(MeasureRepository::class.java) {
                if (instance == null) {
                    instance = MeasureRepository(network)
                }
                // The throw only narrows the nullable type; the locked block always returns a set
                // instance.
                instance
            } ?: throw NullPointerException()
    }
}
