/*
 * Checks the main screen on launch. The privacy notice shows on the first start only, and skipping
 * the splash starts the NFC measurement. It also covers the bottom tabs and an update offer that
 * stores the default pictures and opens the download. Fine location is granted before each test.
 * Dialogs are found through Robolectric's record of shown dialogs, and the visible tab page is the
 * one fragment that is added and not hidden.
 */
package com.dravivex.cherry.ui.activity.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.measure.MeasureActivity
import com.dravivex.cherry.ui.fragment.main.data.FragmentData
import com.dravivex.cherry.ui.fragment.main.mine.FragmentMine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun locationGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * getShownDialogs keeps every dialog shown during the test, so the count covers both starts in
     * the first test.
     */
    private fun privacyNotices() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.secret_tv_msg) != null }

    /**
     * single() throws unless exactly one fragment is added and visible, which also catches two tab
     * pages shown at once.
     */
    private fun ActivityMain.shown(): Fragment? = supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }

    @Test
    fun launchPrivacyOnceSplashSkipAndTabs() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        assertEquals(1, privacyNotices().size)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_ic_guild).visibility)
        main.findViewById<View>(R.id.guild_jump).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_ic_guild).visibility)
        // Skipping the splash starts the default measurement (NFC).
        assertEquals(MeasureActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        val bar = main.findViewById<BottomNavigationBar>(R.id.main_bnt_bar)
        // Tab 2 holds FragmentMine and tab 1 FragmentData; the looper is idled after each
        // selection so the fragment transaction runs before the check.
        bar.selectTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown() is FragmentMine)
        bar.selectTab(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown() is FragmentData)
        // Back on the data tab is the page the screen started with, not a second one beside it.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is FragmentData })
        // The privacy notice shows on the first start only.
        Robolectric.buildActivity(ActivityMain::class.java).setup()
        // Still one after a second start, so the second start showed no notice.
        assertEquals(1, privacyNotices().size)
    }

    @Test
    fun updateOfferedAndDefaultPicturesStored() {
        // The installed version is older than the one the server offers (seed: version code 1).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Both the update dialog and the stored picture list come from server answers, so the wait
        // covers both.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null && SpUtils.getDataList("all pic array ", String::class.java).isNotEmpty() }
        // The four template pictures, 0 to 3, are stored as full URLs on the test server.
        assertEquals((0..3).map { "${server.url()}/files/template-$it.png" }, SpUtils.getDataList("all pic array ", String::class.java))
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button starts an ACTION_VIEW intent on the apk URL, read from the
        // started-activity queue.
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(Uri.parse("${server.url()}/files/cherry-release.apk"), download.data)
    }
}
