/*
 * Holds a login request body that IBeanLoginA posts to q-login/pc, with the raw reply wrapped in
 * Result. Only the constructors write the three private fields and there are no accessors, so the
 * fields reach the wire only through a converter that reads fields directly.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.POST

class BeanAlisaLogin {
    
    private var accountName:String? = null
    private var password:String? = null
    private var type:String? = null
    
    constructor()
    
    /**
     * Leaves type null. The no-argument constructor leaves all three fields null.
     */
    constructor(accountName: String, password: String) : this() {
        this.accountName = accountName
        this.password = password
    }

    constructor(accountName: String, password: String, type: String) : this() {
        this.accountName = accountName
        this.password = password
        this.type = type
    }

    interface IBeanLoginA {
        
        @POST("q-login/pc")
        fun requestQLogin(@Body bean: BeanAlisaLogin): Observable<Result<ResponseBody>>
    }
}
