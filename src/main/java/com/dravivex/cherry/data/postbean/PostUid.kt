/*
 * Mutable request body with one nullable uid, sent to selectBindList and unBind.
 */
package com.dravivex.cherry.data.postbean

class PostUid(private var uid:String?) {

    fun getUid(): String? {
        return uid
    }

    fun setUid(uid: String?) {
        this.uid = uid
    }
}
