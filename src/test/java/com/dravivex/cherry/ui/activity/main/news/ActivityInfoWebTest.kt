/*
 * Checks that tapping the licence link on the login screen leads to the licence page in
 * ActivityInfoWeb. The intent the login screen starts is captured and handed as-is to a newly
 * built ActivityInfoWeb. The test then asserts the exact URL its WebView last loaded, so it covers
 * both the link target and the web screen's use of it.
 */
package com.dravivex.cherry.ui.activity.main.news

import android.webkit.WebView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.ui.activity.login.LoginActivity
import kotlinx.android.synthetic.main.acitivity_login.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityInfoWebTest {
    @get:Rule val settled = Settled()
    @Test
    fun licenceLinkOpensItsPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.login_a_tv_secret.performClick()
        val web = Robolectric.buildActivity(ActivityInfoWeb::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("https://www.app-host.example/app/license/",
            shadowOf(web.findViewById<WebView>(R.id.info_web_wv)).lastLoadedUrl)
    }
}
