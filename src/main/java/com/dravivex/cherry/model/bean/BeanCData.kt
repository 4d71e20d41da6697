package com.dravivex.cherry.model.bean

/**
 * Every constructor forwards to the matching SingleTempBean constructor and then sets uuid and sn,
 * which always come last.
 */
class BeanCData  : SingleTempBean {
    var uuid:String? = null
    var sn:String? = null
    
    //type datetime data loc img msg addr tpstr coun prov  city dist
    constructor(type: Int, datetime: Long, data: Double, loc: LocationBean?, img: String?, msg: String?, addr: String?, tpstr: String?, coun: String?, prov: String?, city: String?, dist: String?, uuid: String?, sn: String?) : super(type, datetime, data, loc, img, msg, addr, tpstr, coun, prov, city, dist) {
        this.uuid = uuid
        this.sn = sn
    }

    //type datetime data img msg tpstr
    constructor(type: Int, datetime: Long, data: Double, img: String?, msg: String?, tpstr: String?, uuid: String?, sn: String?) : super(type, datetime, data, img, msg, tpstr) {
        this.uuid = uuid
        this.sn = sn
    }

    //type datetime data loc img msg addr tpstr coun prov city dist txtColor
    constructor(type: Int, datetime: Long, data: Double, loc: LocationBean?, img: String?, msg: String?, addr: String?, tpstr: String?, coun: String?, prov: String?, city: String?, dist: String?, txtColor: Int, uuid: String?, sn: String?) : super(type, datetime, data, loc, img, msg, addr, tpstr, coun, prov, city, dist, txtColor) {
        this.uuid = uuid
        this.sn = sn
    }

    //type datetime data img msg tpstr txtColor
    constructor(type: Int, datetime: Long, data: Double, img: String?, msg: String?, tpstr: String?, txtColor: Int, uuid: String?, sn: String?) : super(type, datetime, data, img, msg, tpstr, txtColor) {
        this.uuid = uuid
        this.sn = sn
    }

}
