/*
 * A body carrying only a nickname, posted to c-uinfo with the lkmd-tok header. nick is private and
 * read-only, so it is fixed at construction.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class CUinfoBean (private val nick: String){
    
    interface CUinfo{
        @POST("c-uinfo")
        fun requestCUinfoNick(@Header("lkmd-tok")tok: String,@Body cUinfoBean: CUinfoBean):Observable<DetailStringBean>
    }
}
