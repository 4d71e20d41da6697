package com.dravivex.cherry.wxapi

import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Plays the WeChat app answering the login request: the SendAuth answer goes out through the SDK's own message
     * channel (MMessageActV2, with the token key the SDK checks) to the app's .wxapi.WXEntryActivity.
     */
    private fun answer(errCode: Int, code: String?): WXEntryActivity {
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.code = code
        resp.state = "diandi_wx_login"
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.content = "weixin://sendresp?appid=" + MyApplication.WEIXIN_APP_ID
        args.bundle = bundle
        assertTrue(MMessageActV2.send(app, args))
        return Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun answerWithACodeLogsIn() {
        // Coming from the hospital server: push was stopped there and must run again for this account.
        SpUtils.putBoolean(app, "SP_IS_HOS_SERVER_KEY", true)
        var event: String? = null
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observeForever { event = it }
        val activity = answer(BaseResp.ErrCode.ERR_OK, "wx-auth-code-1")
        idleUntil { activity.isFinishing }
        assertTrue(MyApplication.loginStatus)
        assertEquals("VIEW_MODEL_LOGIN_SUCCEED", event)
        assertFalse(SpUtils.getBoolean(app, "SP_IS_HOS_SERVER_KEY", true))
        assertFalse(JPushInterface.isPushStopped(app))
    }

    @Test
    fun cancelClosesWithoutLogin() {
        val activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        assertTrue(activity.isFinishing)
        assertFalse(MyApplication.loginStatus)
    }

    @Test
    fun refusedCodeShowsTheFailureAndCloses() {
        val activity = answer(BaseResp.ErrCode.ERR_OK, "")
        idleUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.wechat_login_fail) + ",:" + activity.getString(R.string.request_authorization_failed),
            ShadowToast.getTextOfLatestToast())
        assertFalse(MyApplication.loginStatus)
    }
}
