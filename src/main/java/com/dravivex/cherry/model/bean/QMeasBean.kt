/*
 * Carries q-meas query limits: maxNum caps the count, and optional beg and end bound the range.
 * Both interfaces post it to q-meas; one parses readings, the other returns the raw body.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取本人体温接口
 */
class QMeasBean {

    var maxNum: Int = 50
    var end:Long? = null
    var beg:Long? = null

    constructor()

    constructor(maxNum: Int) {
        this.maxNum = maxNum
    }

    constructor(maxNum: Int, end: Long?) {
        this.maxNum = maxNum
        this.end = end
    }

    constructor(end: Long?) {
        this.end = end
    }

    constructor(beg: Long?, end: Long?) {
        this.beg = beg
        this.end = end
    }

    /**
     * A single positional Long picks the end-only constructor, so beg is set here only when maxNum
     * is also given or beg is named; the default then is 500, not 50.
     */
    constructor(beg: Long?, maxNum: Int = 500) {
        this.beg = beg
        this.maxNum = maxNum
    }

    interface IQmeasBean {
        @POST("q-meas")
        fun getQMeas(@Body qMeasBean: QMeasBean): Observable<DetailObjectArray<SingleTempBean>>
    }

    interface IQmeasAllBean {
        @POST("q-meas")
        fun getQMeas(@Body qMeasBean: QMeasBean): Observable<ResponseBody>
    }
}
