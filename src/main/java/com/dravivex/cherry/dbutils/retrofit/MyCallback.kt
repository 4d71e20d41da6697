/*
 * Turns RxJava stream errors into one abstract onFailure(String) call for subclasses. HTTP 504,
 * 502/404 and 403 map to fixed messages, other codes keep the exception message, and any other
 * throwable passes its own message, or "error" if it has none.
 */
package com.dravivex.cherry.dbutils.retrofit

import com.dravivex.cherry.dbutils.UtilsLogs
import io.reactivex.observers.DisposableObserver
import java.io.EOFException
import retrofit2.HttpException

abstract class MyCallback<B> : DisposableObserver<B>() {
    private val tag = "TAG_BaseRetrofitCallBack"

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var errorMsg: String?
        if (e is HttpException) {
            val httpCode = e.code()
            errorMsg = e.message
            UtilsLogs.d(tag, "onError code = $httpCode")
            when (httpCode) {
                504 -> errorMsg = "网络不给力"
                502, 404 -> errorMsg = "服务器异常，请稍后再试"
                403 -> errorMsg = "登录失效"
                else -> {
                }
            }
            errorMsg!!
            onFailure(errorMsg)
        } else {
            onFailure(e.message ?: "error")
        }
        // An EOFException has already taken the else branch above, so subclasses get onFailure
        // twice: first its message, then loginError.
        if (e is EOFException) {
            onFailure("loginError")
        }
    }

    abstract fun onFailure(msg: String)
}
