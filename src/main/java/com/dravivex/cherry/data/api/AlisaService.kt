/*
 * Retrofit interface whose methods each return an unexecuted Call that the caller must execute or
 * enqueue, with bodies decoded by the configured converter.
 */
package com.dravivex.cherry.data.api

import com.dravivex.cherry.data.postbean.PostCsubscribeSchool
import com.dravivex.cherry.model.bean.BeanAlisaLogin
import com.dravivex.cherry.model.bean.DetailStringBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AlisaService {
    @POST("q-login/pc")
    fun loginHosService(@Body bean: BeanAlisaLogin): Call<String>

    /**
     * Posts with no request body.
     */
    @POST("app/c-record")
    fun cRecordData(): Call<DetailStringBean>

    @POST("q-t-map")
    fun getCompensationValue(): Call<String>

    @POST("c-subscribe")
    fun schoolSubscribe(@Body body: PostCsubscribeSchool): Call<DetailStringBean>
}
