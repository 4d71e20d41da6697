/*
 * Defines the d-meas POST, whose body is an instance holding date; no token header is sent.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

class DMeasBean(val date: Long) {
    interface IDMeasBean {
        @POST("d-meas")
        fun requestDeleteMyTem(@Body dMeasBean: DMeasBean): Observable<DetailStringBean>
    }
}
