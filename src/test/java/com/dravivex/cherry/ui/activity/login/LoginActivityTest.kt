/*
 * Tests the phone login screen against the test server. The flow asks for an SMS code, then enters
 * it with the agreement box ticked. Each test first waits for the screen's network flag in
 * SpUtils. It also waits for the code-sent toast before logging in, so the issued code exists when
 * lastSmsCode reads it. Success is checked by the login state, the login-state event and the push
 * id stored on the account. Failures are checked by what does not happen: no code stored, no
 * finish, no login.
 */
package com.dravivex.cherry.ui.activity.login

import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.acitivity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the jpush field of the user with this phone from the server state, or null when
     * there is no such user or the field is missing or not a primitive, such as JSON null.
     */
    private fun pushIdOf(phone: String): String? = JsonParser.parseString(server.stateJson()).asJsonObject["users"].asJsonArray
        .map { it.asJsonObject }.firstOrNull { it["phone"]?.asString == phone }?.get("jpush")?.takeIf { it.isJsonPrimitive }?.asString

    private fun open(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Returns only after the screen has stored its network-connected flag as true.
        idleUntil { SpUtils.getBoolean(app, "SP_NETWORK_CONNECT", false) }
        return activity
    }

    private fun LoginActivity.askCode(phone: String) {
        login_a_edt_phone.setText(phone)
        login_a_tv_check.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == getString(R.string.login_a_get_check_succeed) }
    }

    private fun LoginActivity.logIn(code: String) {
        login_a_edt_check.setText(code)
        // The agreement box is ticked every time, so a refusal can only come from the code.
        login_a_cb_secret_user.isChecked = true
        login_a_btn_confim.performClick()
    }

    @Test
    fun phoneLoginWithTheIssuedCode() {
        val phone = "13800000001"
        // The registration id the push service gave this install, as the push receiver stores it.
        val rid = JPushInterface.getRegistrationID(app)
        SpUtils.putString(app, "jpush_register_id", rid)
        var event: String? = null
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observeForever { event = it }
        val activity = open()
        activity.askCode(phone)
        activity.logIn(server.lastSmsCode(phone))
        idleUntil { activity.isFinishing }
        assertTrue(MyApplication.loginStatus)
        assertEquals("VIEW_MODEL_LOGIN_SUCCEED", event)
        // The push id is bound to the account just logged in.
        idleUntil { pushIdOf(phone) == rid }
    }

    @Test
    fun emptyPhoneAsksForANumberAndSendsNothing() {
        val activity = open()
        activity.login_a_tv_check.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.login_dialog_check_phone) }
        assertTrue(activity.login_a_tv_check.isEnabled)
        // No code is stored for the empty number, so no SMS request reached the server.
        assertNull(server.lastSmsCode(""))
    }

    @Test
    fun wrongCodeIsRefused() {
        val phone = "13800000002"
        val activity = open()
        activity.askCode(phone)
        // Picks whichever of two fixed codes differs from the one issued.
        val wrong = if (server.lastSmsCode(phone) == "0000") "1111" else "0000"
        activity.logIn(wrong)
        // Waits for any toast other than the code-sent one, which is the answer to the login,
        // before checking the screen stays open and logged out.
        idleUntil { ShadowToast.getTextOfLatestToast() != activity.getString(R.string.login_a_get_check_succeed) }
        assertFalse(activity.isFinishing)
        assertFalse(MyApplication.loginStatus)
    }
}
