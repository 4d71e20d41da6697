/*
 * Checks what texts MyCallback hands to onFailure for each kind of error passed to onError,
 * through an anonymous subclass that records them; the Settled rule ends each test only once the
 * work it posted is done.
 */
package com.dravivex.cherry.dbutils.retrofit

import com.dravivex.cherry.Settled
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.io.EOFException

@RunWith(RobolectricTestRunner::class)
class MyCallbackTest {
    @get:Rule val settled = Settled()
    /**
     * Returns the messages in call order, so a list of two means onFailure was called twice for
     * one error.
     */
    private fun failures(e: Throwable): List<String> {
        val got = ArrayList<String>()
        object : MyCallback<String>() {
            override fun onFailure(msg: String) { got.add(msg) }
            override fun onNext(t: String) {}
            override fun onComplete() {}
        }.onError(e)
        return got
    }

    private fun http(code: Int) = HttpException(Response.error<String>(code, ResponseBody.create(MediaType.parse("text/plain"), "")))

    @Test
    fun errorsBecomeUserTexts() {
        assertEquals(listOf("网络不给力"), failures(http(504)))
        assertEquals(listOf("服务器异常，请稍后再试"), failures(http(502)))
        assertEquals(listOf("服务器异常，请稍后再试"), failures(http(404)))
        assertEquals(listOf("登录失效"), failures(http(403)))
        // A 500 falls through to the exception's own message, which Retrofit builds from "HTTP",
        // the code and the response message.
        assertEquals(listOf("HTTP 500 Response.error()"), failures(http(500)))
        assertEquals(listOf("error"), failures(RuntimeException()))
        // An EOFException gives its own message first, then a second call with "loginError".
        assertEquals(listOf("eof", "loginError"), failures(EOFException("eof")))
    }
}
