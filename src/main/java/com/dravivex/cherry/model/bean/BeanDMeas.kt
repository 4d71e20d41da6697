/*
 * A timestamp and two strings posted to d-meas. IRetrofitRequest.requestBindingKunlunMeasure posts
 * a PostUid to the same path.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

class BeanDMeas(var datetime: Long?, var dep: String?, var bed: String?) {

    interface IBeanDMeas {
        @POST("d-meas")
        fun dMeas(@Body bean: BeanDMeas): Observable<DetailStringBean>
    }
}
