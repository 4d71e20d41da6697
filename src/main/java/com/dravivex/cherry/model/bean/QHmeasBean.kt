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
     * getHMeas returns the raw ResponseBody, so callers parse the result themselves; getMapHMeas
     * gives the readings parsed for the map.
     */
    interface IQmeasBean {
        @POST("q-hmeas")
        fun getHMeas(@Header("lkmd-tok") lkmdtok: String,@Body qhmeasbean:QHmeasBean):Observable<ResponseBody>

        @POST("q-hmeas")
        fun getMapHMeas(@Header("lkmd-tok") lkmdtok: String,@Body qhmeasbean:QHmeasBean):Observable<DetailObjectArray<SingleTempMapBean>>
    }

}
