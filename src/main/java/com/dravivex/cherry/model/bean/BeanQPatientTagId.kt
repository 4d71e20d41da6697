package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

class BeanQPatientTagId(var tagId: String?) {

    interface IBeanQPatient {
        /**
         * A relative path under the base URL, like app/c-record. tagId is the only field.
         */
        @POST("app/q-patient")
        fun qPatient(@Body bean: BeanQPatientTagId): Observable<ResponseBody>
    }
}
