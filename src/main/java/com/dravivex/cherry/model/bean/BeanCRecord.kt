/*
 * Holds a measurement record sent as the body of app/c-record. It carries either one reading, in
 * datetime and data, or a series in the two detail arrays. Each constructor fills a different
 * subset of the public fields and leaves the rest null. The reply arrives as a raw body wrapped in
 * Result.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.POST

class BeanCRecord {
    var evtId:String? = null
    var tagId:String? = null
    var datetime:Long? = null
    var data:Double? = null
    /**
     * timeDetail and dataDetail are only ever assigned together, by the two constructors that take
     * arrays.
     */
    var timeDetail:Array<Long?>? = null
    var dataDetail:Array<Double?>? = null
    var uuid:String? = null
    var loc:LocationBean? = null
    var addr:String? = null
    var sn:String? = null

    constructor(tagId: String, uuid: String?, datetime: Long?, data: Double?, loc: LocationBean) {
        this.tagId = tagId
        this.datetime = datetime
        this.data = data
        this.loc = loc
        this.uuid = uuid
    }

    /**
     * Same as the previous constructor but also sets an address. sn stays null in both.
     */
    constructor(tagId: String, uuid: String?, datetime: Long?, data: Double?, loc: LocationBean, addr: String?) {
        this.tagId = tagId
        this.datetime = datetime
        this.data = data
        this.loc = loc
        this.uuid = uuid
        this.addr = addr
    }

    /**
     * A reading with no location, so loc and addr stay null.
     */
    constructor(tagId: String, uuid: String?, datetime: Long?, data: Double?) {
        this.tagId = tagId
        this.datetime = datetime
        this.data = data
        this.uuid = uuid
    }

    constructor(tagId: String, timeDetail: Array<Long?>, dataDetail: Array<Double?>) {
        this.tagId = tagId
        this.timeDetail = timeDetail
        this.dataDetail = dataDetail
    }
    constructor(tagId: String, datetime: Long?, data: Double?, timeDetail: Array<Long?>, dataDetail: Array<Double?>) {
        this.tagId = tagId
        this.datetime = datetime
        this.data = data
        this.timeDetail = timeDetail
        this.dataDetail = dataDetail
    }

    /**
     * The only constructor that sets sn and the only one that accepts a null tagId.
     */
    constructor(tagId: String?, uuid: String?, sn: String?, datetime: Long?, data: Double?) {
        this.tagId = tagId
        this.uuid = uuid
        this.sn = sn
        this.datetime = datetime
        this.data = data
    }

    interface IBeanCRecord {
        @POST("app/c-record")
        fun cRecord(@Body bean: BeanCRecord):Observable<Result<ResponseBody>>
    }
}
