/*
 * Defines the q-login/wx POST with chk and opt_new as the body; Result wraps the reply so failures
 * arrive as values, not stream errors.
 */
package com.dravivex.cherry.model.bean

import io.reactivex.Observable

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.POST

class QLoginWeChatBean(private val chk: String, private val opt_new: Int) {
    interface IQLoginWeChatBean {
        @POST("q-login/wx")
        fun requestLoginWeChat(@Body qLoginWeChatBean: QLoginWeChatBean)
                :Observable<Result<DetailObjectBean<OtherUserBean>>>
    }
}
