/*
 * Sends two requests through the network layer: one fetches a default template picture list and
 * one asks for app update information. Each method builds its Observable from a Retrofit service
 * and passes it, with the caller's observer, to the inherited addSubscription. The update check
 * first reads the application's debug flag to choose its argument.
 */
package com.dravivex.cherry.model.main

import com.dravivex.cherry.contract.main.MainContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.isDebug
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.UpdateAppBean

import io.reactivex.observers.DisposableObserver

class BizMain : MainContract.MainModel() {

    override fun getDefaultPic(observer: DisposableObserver<DetailObjectArray<String>>) =
            addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java).getTemplate(), observer)

    override fun checkUpdateRxJava(observer: DisposableObserver<UpdateAppBean>) {
        // If there is no application context, the method throws NullPointerException and no update
        // request is made.
        val debug = if (MyApplication.mContext!=null){
            MyApplication.mContext!!.isDebug()
        }else throw NullPointerException()

        debug.run {
            // For example, a debug build sends "q-app-dev" and any other build sends "q-app".
            val qAppString = if(this) "q-app-dev" else "q-app"
            UtilsLogs.d("bizmain", qAppString)
            return addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                    .getUpdateAppMessageRxJava(qAppString), observer)
        }

    }

}
