/*
 * Holds the query body for q-meas-commiter: a result limit and an optional time range. The limit a
 * caller gets depends on which constructor runs.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

class BeanQMeasCommiter {
    /**
     * The 100 applies only to constructors that skip maxNum. For example, BeanQMeasCommiter()
     * gives 50 through the default argument, while BeanQMeasCommiter(5L) gives 100.
     */
    var maxNum:Int = 100
    var beg:Long? = null
    var end:Long? = null

    constructor(maxNum: Int = 50): super(){
        this.maxNum = maxNum
    }
    constructor(maxNum: Int, beg: Long?, end: Long?) {
        this.maxNum = maxNum
        this.beg = beg
        this.end = end
    }
    constructor(beg: Long?) {
        this.beg = beg
    }

    constructor(end: Long?, maxNum: Int) {
        this.end = end
        this.maxNum = maxNum
    }

    interface IBeanQMC {
        @POST("q-meas-commiter")
        fun qMeasCommiter(@Body beanSummary: BeanQMeasCommiter): Observable<ResponseBody>
    }
}
