package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

class BeanQPatient(var bed: String?) {

    interface IBeanQPatient {
        /**
         * A relative path under the base URL, like app/c-record. bed is the only field.
         */
        @POST("app/q-patient")
        fun qPatient(@Body bean: BeanQPatient): Observable<ResponseBody>
    }
}
