package com.dravivex.cherry.dbutils.retrofit

import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.main.BizMain
import io.reactivex.observers.DisposableObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyRetrofitClientTest {
    @get:Rule val settled = Settled()
    @Test
    fun serverUrlSettingSendsTheModelsRequestsToTheLocalServer() {
        val url = TestServer.server.url()
        assertEquals("$url/cherry/user/", MyRetrofitClient.serverUrl("https://api.service.example/cherry/user/"))
        var reply: DetailObjectArray<String>? = null
        BizMain().getDefaultPic(object : DisposableObserver<DetailObjectArray<String>>() {
            override fun onNext(t: DetailObjectArray<String>) { reply = t }
            override fun onError(e: Throwable) { throw e }
            override fun onComplete() {}
        })
        // The answer comes back on a network thread and is posted to the main looper, so the
        // looper is run until onNext has set it.
        idleUntil { reply != null }
        assertEquals(0, reply!!.code)
        assertTrue(reply!!.detail.isNotEmpty() && reply!!.detail.all { it.startsWith(url) })
    }
}
