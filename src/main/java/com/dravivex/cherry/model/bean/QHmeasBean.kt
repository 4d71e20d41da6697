package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 他人体温接口
 */
class QHmeasBean(var _id:String) {

    /**
     * The raw ResponseBody is returned, so callers parse the result themselves.
     */
    interface IQmeasBean {
        @POST("q-hmeas")
        fun getHMeas(@Header("lkmd-tok") lkmdtok: String,@Body qhmeasbean:QHmeasBean):Observable<ResponseBody>
    }

}
