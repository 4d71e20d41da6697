/*
 * Defines the c-uinfo POST, sending an instance holding head as the body with the lkmd-tok header.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class CUinfoBeanHead(private val head:String) {
    interface CUinfo{
        @POST("c-uinfo")
        fun requestCUinfoNick(@Header("lkmd-tok")tok:String ,@Body cUinfoBeanHead: CUinfoBeanHead): Observable<DetailStringBean>
    }
}
