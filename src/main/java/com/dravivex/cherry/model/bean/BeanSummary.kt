/*
 * Holds one body shape that both summary endpoints accept. Its private fields are set only by
 * constructors.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

class BeanSummary {
    /**
     * Every constructor without a maxNum argument keeps 50, including the dep and date one.
     */
    private var maxNum:Int = 50
    private var dep: String? = null
    private var date: String? = null

    constructor()
    constructor(maxNum: Int) : this() {
        this.maxNum = maxNum
    }

    constructor(dep: String) : this() {
        this.dep = dep
    }

    constructor(dep: String, maxNum: Int) : this() {
        this.maxNum = maxNum
        this.dep = dep
    }


    /**
     * Chosen over the dep and maxNum constructor only when the second argument is a String.
     */
    constructor(dep: String, date: String) : this() {
        this.dep = dep
        this.date = date
    }

    interface IBeanSummary {
        @POST("q-location-summary")
        fun requestQLocationSummary(@Body beanSummary: BeanSummary):Observable<ResponseBody>
        @POST("q-location-latest-summary")
        fun requestQLocationSummaryLLS(@Body beanSummary: BeanSummary):Observable<ResponseBody>
    }
}
