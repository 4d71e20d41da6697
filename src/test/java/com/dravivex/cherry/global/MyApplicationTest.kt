/*
 * Checks how MyApplication's start reacts to a stored login token: the token sets loginStatus and
 * lets push run, and the hospital server flag keeps push stopped; the later tests store their
 * preferences and call onCreate again so that the start reads them.
 */
package com.dravivex.cherry.global

import com.dravivex.cherry.Settled
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.dbutils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @get:Rule val settled = Settled()
    /**
     * Robolectric has already created this application and run its onCreate, with no token stored.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    @Test
    fun startWithoutTokenStopsPush() {
        assertFalse(MyApplication.loginStatus)
        assertTrue(JPushInterface.isPushStopped(app))
        assertNotNull(MyApplication.iwxapi)
    }

    @Test
    fun startWithStoredTokenResumesPush() {
        SpUtils.putString(app, "SP_LKMD_TOK", "token-1")
        app.onCreate()
        assertTrue(MyApplication.loginStatus)
        assertFalse(JPushInterface.isPushStopped(app))
        // Logging out through the token setter stops push again.
        MyApplication.lkmdTok = ""
        assertTrue(JPushInterface.isPushStopped(app))
        // The default "x" tells a missing key from an empty one, so this shows the setter wrote ""
        // rather than removing the key.
        assertEquals("", SpUtils.getString(app, "SP_LKMD_TOK", "x"))
    }

    @Test
    fun startWithStoredTokenKeepsPushStoppedForHospitalServer() {
        SpUtils.putString(app, "SP_LKMD_TOK", "token-1")
        SpUtils.putBoolean(app, "SP_IS_HOS_SERVER_KEY", true)
        app.onCreate()
        assertTrue(MyApplication.loginStatus)
        assertTrue(JPushInterface.isPushStopped(app))
    }
}
