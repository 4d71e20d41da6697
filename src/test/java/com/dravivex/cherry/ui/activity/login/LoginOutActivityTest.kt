/*
 * Checks the logout screen's confirm. With a server session set directly on MyApplication, a click
 * finishes the screen and clears the login state. It also posts the logout event on the
 * login-state channel and stops the push service.
 */
package com.dravivex.cherry.ui.activity.login

import android.view.View
import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginOutActivityTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server

    @Test
    fun confirmLogsOut() {
        // The session comes straight from the test server, so no login screen is needed.
        MyApplication.lkmdTok = server.sessionFor("13800000009")
        var event: String? = null
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observeForever { event = it }
        val activity = Robolectric.buildActivity(LoginOutActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_out_a_tv_confirm).performClick()
        idleUntil { activity.isFinishing }
        assertFalse(MyApplication.loginStatus)
        assertEquals("VIEW_MODEL_LOGIN_OUT_SUCCEED", event)
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()))
    }
}
