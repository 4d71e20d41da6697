/*
 * Declares four Retrofit POST endpoints. Each takes a raw String body, emits one DetailStringBean
 * and sends no lkmd-tok header.
 */
package com.dravivex.cherry.model

import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface IRetrofits {

    @POST("q-rmv-task")
    fun inquireDeleteSchedule(@Body body: String, ): Observable<DetailStringBean>

    /**
     * Same body and reply types as the other three calls, so only the path tells them apart.
     */
    @POST("c-rmv-task")
    fun deleteAccount(@Body body: String): Observable<DetailStringBean>

    @POST("c-cancel-task")
    fun cancelDeleteAccount(@Body body: String,): Observable<DetailStringBean>

    @POST("d-user")
    fun deleteAccountConfirm(@Body body: String,): Observable<DetailStringBean>


}
