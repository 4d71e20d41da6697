/*
 * Holds the query body for q-pat-summary: a patient pin, a limit and an optional beg/end window.
 * maxNum stays 100 unless a constructor that takes it runs.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

class BeanQPatSummary {
    var maxNum:Int = 100
    var patPin: String? = null
    var end: Long? = null
    var beg: Long? = null

    constructor(patPin: String) {
        this.patPin = patPin
    }

    constructor(patPin: String?, maxNum: Int) {
        this.patPin = patPin
        this.maxNum = maxNum
    }

    constructor(patPin: String, maxNum: Int, end: Long?) {
        this.patPin = patPin
        this.maxNum = maxNum
        this.end = end
    }

    /**
     * Overload resolution picks by argument type. BeanQPatSummary(pin, 20) sets maxNum to 20,
     * while BeanQPatSummary(pin, 20L) sets beg to 20 and keeps maxNum at 100.
     */
    constructor(patPin: String?, beg: Long?) {
        this.patPin = patPin
        this.beg = beg
    }

    constructor(patPin: String?, beg: Long?, end: Long?) {
        this.patPin = patPin
        this.beg = beg
        this.end = end
    }

    interface IBeanQPatS {
        @POST("q-pat-summary")
        fun qPatSummary(@Body beanSummary: BeanQPatSummary): Observable<ResponseBody>
    }
}
