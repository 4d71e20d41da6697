package com.dravivex.cherry.ui.fragment.main.mine

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.activity.main.mine.AboutMeActivity
import com.dravivex.cherry.ui.activity.main.mine.ActivityDeleteAccount
import com.dravivex.cherry.ui.activity.main.mine.ActivityPromptTemp
import com.dravivex.cherry.ui.activity.main.mine.OtherSettingActivity
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_prompt_temp.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The screens behind the mine tab's "settings" row. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Stores the session and user, opens the main screen past the splash, taps row 3 and builds
     * the screen that tap started; next's type is taken from the return type.
     */
    private fun openSettings(phone: String): Pair<ActivityMain, OtherSettingActivity> {
        logIn(phone)
        val (main, mine) = openMineTab()
        mine.tapRow(3)
        return main to next(main)
    }

    /**
     * Index 1 of the unit picker is ℉, as the threshold screen's unit label shows after this pick.
     */
    private fun OtherSettingActivity.pickUnit(index: Int) {
        findViewById<View>(R.id.other_setting_a_cl_unit).performClick()
        pick(index, getString(R.string.confirm))
    }

    private fun OtherSettingActivity.openThreshold(): ActivityPromptTemp {
        findViewById<View>(R.id.other_settingt_a_cl_error_temp).performClick()
        return next(this)
    }

    @Test
    fun languageAndUnitChangeWhatScreensShow() {
        val (main, settings) = openSettings("13900000033")
        val label = settings.findViewById<TextView>(R.id.other_setting_a_mtv_show_l)
        assertEquals("English", label.text.toString())
        settings.findViewById<View>(R.id.other_setting_a_iv_language).performClick()
        // Index 2 is Japanese; the current screen's label changes at once, but the toast says the
        // rest takes effect after a restart.
        pick(2, settings.getString(R.string.confirm))
        assertEquals("日本語", label.text.toString())
        assertEquals(settings.getString(R.string.eff_after_restart), ShadowToast.getTextOfLatestToast())
        settings.pickUnit(1)
        assertEquals("℉", settings.openThreshold().prompt_nick_a_tv_unit.text.toString())
        // A screen opened from now on is in Japanese.
        val mine = main.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().single()
        // tapRow clears the list's double-tap guard, so this second tap is not ignored as too
        // quick.
        mine.tapRow(3)
        val again = next<OtherSettingActivity>(main)
        assertEquals("設定", again.findViewById<View>(R.id.other_setting_toolbar).findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test
    fun thresholdIsStoredInCelsiusAndAValueOutOfRangeIsRefused() {
        val (_, settings) = openSettings("13900000034")
        settings.pickUnit(1)
        val screen = settings.openThreshold()
        // The hint is the stored threshold shown in ℉: 101.3 ℉ is (101.3 − 32) × 5 / 9 = 38.5 ℃.
        assertEquals("101.3", screen.prompt_nick_a_et_input.hint.toString())
        screen.prompt_nick_a_sw_open.performClick()
        assertTrue(SpUtils.getBoolean(app, "SP_HIGH_TEMP_VO", false))
        val confirm = screen.prompt_nick_a_include_tools.findViewById<View>(R.id.toolbar_layout_mtv_right_text)
        screen.prompt_nick_a_et_input.setText("120")
        assertEquals(View.GONE, confirm.visibility)
        // The allowed range is shown in ℉ too: 77.0 and 113.0 ℉ are 25 and 45 ℃, so 120 hides the
        // confirm button.
        assertEquals("77.0<X<113.0", screen.prompt_nick_a_tv_error_tips.text.toString())
        screen.prompt_nick_a_et_input.setText("100.4")
        assertEquals(View.VISIBLE, confirm.visibility)
        confirm.performClick()
        // 100.4 ℉ is stored as (100.4 − 32) × 5 / 9 = 38.0 ℃.
        assertEquals(38.0f, SpUtils.getFloat(app, "SP_ERROR_TEMP", 0f))
        assertEquals("100.4", screen.prompt_nick_a_et_input.hint.toString())
    }

    @Test
    fun accountDeletionApplyCancelAndConfirm() {
        val phone = "13900000035"
        val (main, settings) = openSettings(phone)
        var logout: String? = null
        // Records the last login-state event, so the logout after deletion can be checked below.
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observeForever { logout = it }
        settings.findViewById<View>(R.id.other_setting_a_cl_delete).performClick()
        var screen = next<ActivityDeleteAccount>(settings)
        val button = screen.findViewById<Button>(R.id.delete_account_btn_config)
        // The layout's own label is "apply" too: the inquiry's answer is the text it sets.
        val tips = screen.findViewById<TextView>(R.id.delete_account_tv_confirm)
        // The apply button's label in the layout matches its final text, so the wait is on the
        // tips text that the server's inquiry answer sets.
        idleUntil { tips.text.toString() == screen.getString(R.string.delete_account_tips_cancle) }
        button.performClick()
        idleUntil { button.text == screen.getString(R.string.delete_account_cancel_title) }
        // Applying creates a deletion task on the server; tapping again asks in a dialog, and its
        // first button cancels the task, emptying the map.
        assertTrue(server.stateJson().contains("\"deletionTasks\":{\""))
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()
        idleUntil { button.text == screen.getString(R.string.delete_account_apply) }
        assertTrue(server.stateJson().contains("\"deletionTasks\":{}"))

        button.performClick()
        idleUntil { button.text == screen.getString(R.string.delete_account_cancel_title) }
        // Makes the pending deletion due on the server, so reopening the screen offers the final
        // deletion instead of cancelling.
        server.makeDeletionDue(phone)
        settings.findViewById<View>(R.id.other_setting_a_cl_delete).performClick()
        screen = next(settings)
        val confirm = screen.findViewById<Button>(R.id.delete_account_btn_config)
        idleUntil { confirm.text == screen.getString(R.string.delete_account_confirm_delete) }
        confirm.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()
        // Confirming deletes the account: the screen finishes, the app is logged out, the logout
        // event is sent and the server forgets the phone.
        idleUntil { screen.isFinishing }
        assertFalse(MyApplication.loginStatus)
        assertEquals("VIEW_MODEL_LOGIN_OUT_SUCCEED", logout)
        assertFalse(server.stateJson().contains(phone))
    }

    @Test
    fun aboutShowsTheVersion() {
        val (_, settings) = openSettings("13900000036")
        settings.findViewById<View>(R.id.other_settingt_a_cl_about_me).performClick()
        val about = next<AboutMeActivity>(settings)
        // The version text comes from the about screen itself; the help link then starts the web
        // screen.
        assertEquals("Version:V1.0\nBuild:V1.0.0", about.findViewById<TextView>(R.id.version_a_version_info).text.toString())
        about.findViewById<View>(R.id.version_a_tv_help).performClick()
        assertEquals(ActivityInfoWeb::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }
}
