/*
 * Holds an open login body posted to q-login/p, the same path IRetrofitRequest.postStringLogin
 * uses with a token header. The private fields have no accessors, so subclasses such as
 * BeanQrcodeInfo can set them only through these constructors.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.POST

open class BeanHospitalLogin {
    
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
        
        @POST("q-login/p")
        fun requestQLogin(@Body bean: BeanHospitalLogin): Observable<Result<ResponseBody>>
    }
}
