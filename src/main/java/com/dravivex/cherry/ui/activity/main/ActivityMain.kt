/*
 * Hosts the app's main screen: a splash overlay with a countdown, then a three-tab bottom bar over
 * one frame that holds page fragments. Tab 0 does not show a page; it launches NFC or Bluetooth
 * measurement, chosen by a stored preference. Tabs 1 and 2 switch fragments by hiding the current
 * one and adding or showing the target, tracked in currentFragment and lastSelectPageIndex.
 * onCreate builds the bar and fragments before the splash logic, because the splash path may
 * already switch pages. Presenter requests for an update and for default pictures answer through
 * the MVP view callbacks at the end of the class.
 */
package com.dravivex.cherry.ui.activity.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.base.BaseBottomBar
import com.dravivex.cherry.base.BaseMyCountDownTimer
import com.dravivex.cherry.contract.main.MainContract
import com.dravivex.cherry.dbutils.NfcUtils
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.hasNfc
import com.dravivex.cherry.global.openNfcStatus
import com.dravivex.cherry.global.hasBluetooth
import com.dravivex.cherry.model.bean.UpdateAppBean
import com.dravivex.cherry.presenter.main.PresenterMain
import com.dravivex.cherry.ui.activity.bluetools.ActivityDetectionBle
import com.dravivex.cherry.ui.activity.login.LoginActivity
import com.dravivex.cherry.ui.activity.main.measure.MeasureActivity
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.dravivex.cherry.ui.fragment.FragmentMap
import com.dravivex.cherry.ui.fragment.main.data.FragmentData
import com.dravivex.cherry.ui.fragment.main.measure.FragmentStart
import com.dravivex.cherry.ui.fragment.main.mine.FragmentMine
import com.dravivex.cherry.ui.fragment.main.news.FragmentInfo
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import util.UpdateAppUtils

/**
 * MVP view for MainContract, with PresenterMain supplied by createPresenter; it also receives
 * EasyPermissions grant and deny callbacks.
 */
class ActivityMain : BaseActivity<MainContract.MainView, MainContract.MainModel, MainContract.MainPresenter>(),
    MainContract.MainView,
    EasyPermissions.PermissionCallbacks {

    private var fragmentStart: FragmentStart? = null
    private var fragmentData: FragmentData? = null
    private var fragmentInfo: FragmentInfo? = null
    private var fragmentMine: FragmentMine? = null
    private var fragmentMap: FragmentMap? = null
    /**
     * A fresh transaction is begun for every switch, so this only ever holds the most recent one.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * Fragment hidden by the next switchFragment call; it must be non-null before any switch,
     * which initBottomBarParameter guarantees by setting it to fragmentData.
     */
    private var currentFragment: Fragment? = null
    /**
     * Filled once by getFragments; each index equals a bottom bar position: 0 start, 1 data, 2
     * mine.
     */
    private val fragments = ArrayList<Fragment?>()
    /**
     * Starts at 1 so the highlighted tab matches fragmentData, the fragment committed first.
     */
    private var lastSelectPageIndex = 1 // selected tab index
    private var bottomBarItems: ArrayList<BottomNavigationItem>? = null
    private var timer: BaseMyCountDownTimer? = null // splash countdown, cancelled at destroy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Order matters: initBottomBar creates the fragments and sets currentFragment, which
        // initGuild and rxBusEvent rely on when they call switchFragment.
        initSecret()
        getPermissions()
        initBottomBar()
        initGuild()
        rxBusEvent()

        // check for an app update
        presenter!!.getUpdateAppMessage()

        // fetch the default pictures
        presenter!!.getDefaultPic()

    }

    /**
     * Opens the login screen only when MyApplication reports no login.
     */
    private fun initLoginView() {
        if (!MyApplication.loginStatus) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }


    private fun initSecret() {
        // The flag defaults to true, so the dialog shows on the first launch. It is written false
        // immediately after showing, whatever the user does in the dialog.
        if (SpUtils.getBoolean(applicationContext, "SP_SECRET_STATE", true)) {
            MyCustomDialog.showSecretInfo(this, false)
            SpUtils.putBoolean(applicationContext, "SP_SECRET_STATE", false)
        }
    }

    private fun initGuild() {
        // opened for a single measurement: skip the splash screen
        if (intent != null && intent.getBooleanExtra("BUNDLE_SINGLE_MEASURE", false)) {
            // Only a logged-out user is moved to tab 2. A logged-in user keeps the data page
            // already committed by initBottomBarParameter.
            if (!MyApplication.loginStatus) {
                lastSelectPageIndex = 2
                switchFragment(getFragments()[lastSelectPageIndex])
                findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setFirstSelectedPosition(
                    lastSelectPageIndex
                )
                findViewById<BottomNavigationBar>(R.id.main_bnt_bar).initialise()
            }

            findViewById<View>(R.id.main_ic_guild).visibility = View.GONE
            findViewById<FrameLayout>(R.id.main_frame).visibility = View.VISIBLE
            findViewById<BottomNavigationBar>(R.id.main_bnt_bar).visibility =
                View.VISIBLE
            return
        }

        // splash screen
        findViewById<View>(R.id.main_ic_guild).visibility = View.VISIBLE
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).visibility =
            View.GONE
        findViewById<FrameLayout>(R.id.main_frame).visibility = View.INVISIBLE

        // Each tick shows the whole seconds left, by integer division: 2500 ms remaining gives
        // "(2)", and 999 ms gives "(0)".
        timer = object : BaseMyCountDownTimer(1000, 3000) {
            override fun myOnTick(millisUntilFinished: Long) {
                val str =
                    getString(R.string.jump_over) + "(" + millisUntilFinished / 1000 + ")"
                findViewById<FangZhengLanTingYaHeiTextView>(R.id.guild_jump).text =
                    str
            }

            // On natural finish the content is revealed and measurement starts, just as a tap on
            // tab 0 would.
            override fun onFinishEvent() {
                findViewById<View>(R.id.main_ic_guild).visibility = View.GONE
                findViewById<FrameLayout>(R.id.main_frame).visibility =
                    View.VISIBLE
                findViewById<BottomNavigationBar>(R.id.main_bnt_bar).visibility =
                    View.VISIBLE
                fragmentStartClick()
            }
        }

        findViewById<FangZhengLanTingYaHeiTextView>(R.id.guild_jump).setOnClickListener {
            // The timer is cancelled first so onFinishEvent cannot run fragmentStartClick a second
            // time.
            timer?.cancel()
            findViewById<View>(R.id.main_ic_guild).visibility = View.GONE
            findViewById<BottomNavigationBar>(R.id.main_bnt_bar).visibility =
                View.VISIBLE
            findViewById<FrameLayout>(R.id.main_frame).visibility = View.VISIBLE
            fragmentStartClick()
        }

        // Tapping the splash image cancels the countdown and opens the web page. Unlike the skip
        // label, it does not start a measurement.
        findViewById<ImageView>(R.id.guild_iv_loading).setOnClickListener {
            timer?.cancel()
            startActivity(
                Intent(this, ActivityInfoWeb::class.java)
                    .putExtra("news type url", "https://crowdfunding.example/project/details.html")
            )
            findViewById<View>(R.id.main_ic_guild).visibility = View.GONE
            findViewById<BottomNavigationBar>(R.id.main_bnt_bar).visibility =
                View.VISIBLE
            findViewById<FrameLayout>(R.id.main_frame).visibility = View.VISIBLE
        }

        // Started only after both click listeners are attached.
        timer?.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // instance state is intentionally not saved
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops tick and finish callbacks from touching this activity's views after
        // destruction. The shared NFC adapter reference in NfcUtils is also cleared.
        timer?.cancel()
        NfcUtils.mNfcAdapter = null
    }

    override fun onRestart() {
        super.onRestart()
        // Re-highlights the last page tab. Tapping tab 0 never changes lastSelectPageIndex, so
        // returning from a measurement screen restores the tab of the visible page.
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setFirstSelectedPosition(
            lastSelectPageIndex
        )
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).initialise()
    }

    override fun createPresenter(): PresenterMain {
        return PresenterMain()
    }

    /**
     * Switches the bottom bar page on LiveEventBus events
     */
    private fun rxBusEvent() {
        // The observer is bound to this activity's lifecycle. The payload is only logged; the
        // login state alone decides which page is shown.
        LiveEventBus.get("VIEW_MODEL_MAIN_ACTIVITY_CHANGE_BOTTOM", String::class.java)
            .observe(this, Observer { task ->
                UtilsLogs.d("TAG", task)
                if (MyApplication.loginStatus) {
                    // When logged in, the current page is simply reshown and reselected. When
                    // logged out, the mine page is forced.
                    switchFragment(getFragments()[lastSelectPageIndex])
                    findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setFirstSelectedPosition(
                        lastSelectPageIndex
                    )
                    findViewById<BottomNavigationBar>(R.id.main_bnt_bar).initialise()
                } else {
                    lastSelectPageIndex = 2
                    switchFragment(getFragments()[lastSelectPageIndex])
                    findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setFirstSelectedPosition(
                        lastSelectPageIndex
                    )
                    findViewById<BottomNavigationBar>(R.id.main_bnt_bar).initialise()
                }
            })
    }

    /**
     * ============================================
     * Bottom bar and fragment switching
     */
    fun initBottomBar() {
        // Insertion order defines the tab positions, and it must match the order in getFragments:
        // measure, data, me.
        bottomBarItems = ArrayList()
        bottomBarItems!!.add(
            BottomNavigationItem(
                R.mipmap.main_bottombar_measure,
                getString(R.string.main_a_bottomtabar_first_title)
            )
        )
        bottomBarItems!!.add(
            BottomNavigationItem(
                R.mipmap.main_bottombar_data,
                getString(R.string.main_a_bottomtabar_med_title)
            )
        )
        bottomBarItems!!.add(
            BottomNavigationItem(
                R.mipmap.main_bottombar_me,
                getString(R.string.main_a_bottomtabar_final_title)
            )
        )
        initBottomBarParameter()
    }

    private fun initBottomBarParameter() {
        transaction = supportFragmentManager.beginTransaction()
        initFragment()
        // Only the data fragment is committed here. The others are added lazily the first time
        // switchFragment targets them.
        currentFragment = fragmentData
        transaction!!
            .add(
                R.id.main_frame,
                currentFragment!!
            )
            .commit()
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setMode(
            BottomNavigationBar.MODE_FIXED
        )
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setBackgroundStyle(
            BottomNavigationBar.BACKGROUND_STYLE_STATIC
        )
        // The selected position has to be set before initialise, which applies it.
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setFirstSelectedPosition(
            lastSelectPageIndex
        )
        // initialise runs after every addItem, so the bar is rebuilt once per item and ends with
        // all three tabs.
        for (i in bottomBarItems!!.indices) {
            findViewById<BottomNavigationBar>(R.id.main_bnt_bar).addItem(
                bottomBarItems!![i]
            ).setActiveColor(R.color.colorToolbar).initialise()
        }
        findViewById<BottomNavigationBar>(R.id.main_bnt_bar).setTabSelectedListener(object :
            BaseBottomBar() {
            override fun onTabSelected(position: Int) {
                // Tab 0 acts as a launcher: neither lastSelectPageIndex nor the visible fragment
                // changes.
                if (position == 0) {
                    fragmentStartClick()
                } else {
                    lastSelectPageIndex = position
                    switchFragment(getFragments()[position])
                }
            }
        })
    }

    private fun fragmentStartClick() {
        // An unset preference falls back to NFC. A stored value matching neither branch does
        // nothing.
        when (SpUtils.getString(this, "default measure key", "default measure nfc")) {
            "default measure nfc" -> {
                // default measure mode is NFC
                if (hasNfc() && openNfcStatus()) {
                    startActivity(Intent(this, MeasureActivity::class.java))
                } else {
                    UtilsToast.showToast(this,getString(R.string.main_a_toast_no_open_nfc))
                }
            }
            "default measure bt" -> {
                if(hasBluetooth()){
                    startActivity(Intent(this, ActivityDetectionBle::class.java))
                }else{
                    UtilsToast.showToast(this, getString(R.string.main_a_dialog_content_no_open_bt))
                }
            }
        }
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each page keeps its view and state
     * between switches. commitAllowingStateLoss lets a switch commit even after the state is
     * saved, for example from the event bus observer. Targeting the current fragment hides and
     * shows it within one transaction.
     */
    private fun switchFragment(targetFragment: Fragment?) {
        transaction = supportFragmentManager.beginTransaction()
        // The target must be non-null. A first visit adds it to main_frame; later visits only show
        // it.
        if (!targetFragment!!.isAdded) {
            // first time this fragment is shown
            transaction!!.hide(currentFragment!!)
                .add(R.id.main_frame, targetFragment)
                .commitAllowingStateLoss()
        } else {
            transaction!!.hide(currentFragment!!)
                .show(targetFragment)
                .commitAllowingStateLoss()
        }
        currentFragment = targetFragment
    }

    /**
     * Requests the location permission
     */
    private fun getPermissions() {
        // Only fine location is requested, with request code 0.
        val perms = arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d", 0, *perms)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // forward the result to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial leads to the system settings dialog. A plain denial is asked
        // again the next time onCreate runs.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    /**
     * ============================================
     * Fragment list of the bottom bar pages: the instances initBottomBarParameter made, listed once
     */
    private fun getFragments(): ArrayList<Fragment?> {
        // The list is built once and cached. It must first be called after initFragment, or null
        // references would stay in it for good.
        if (fragments.isNotEmpty()) return fragments
        fragments.add(fragmentStart)
        fragments.add(fragmentData)
        fragments.add(fragmentMine)
        return fragments
    }

    private fun initFragment() {
        fragmentStart = FragmentStart.newInstance()
        fragmentData = FragmentData.newInstance()
        try {
            // Created reflectively; if either exception is thrown, fragmentMine stays null and so
            // does its slot in getFragments.
            fragmentMine = FragmentMine::class.java.newInstance()
        } catch (e: java.lang.InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * ================ MVP View =================
     */
    // default picture callbacks
    override fun getDefaultPicError(error: String?) {
        // The error text is mapped through checkFailedString before it is shown.
        UtilsToast.showToast(this, error?.checkFailedString(this))
        UtilsLogs.d("TAG_MAIN", error)
    }

    override fun getDefaultPicSucceed(strings: ArrayList<String>) {
        // The key includes a trailing space, so readers must use exactly the same string.
        SpUtils.setDataList("all pic array ", strings)
    }

    override fun getDefaultPicFailed(errorCode: Int) {
        // The failure code is mapped through checkFailedCode and only logged; the user sees
        // nothing.
        UtilsLogs.d("TAG_MAIN", errorCode.checkFailedCode(this))
    }

    override fun showServiceError() {

    }

    override fun hideServiceError() {
        // Clearing the text and hiding the view together leave no stale message behind if it is
        // shown again.
        findViewById<FangZhengLanTingYaHeiTextView>(R.id.main_activity_mtv_showServiceError).text =
            ""
        findViewById<FangZhengLanTingYaHeiTextView>(R.id.main_activity_mtv_showServiceError).visibility =
            View.GONE
    }

    override fun showUpdate(update: UpdateAppBean.DetailBean) {
        // Hands the server's version code, name and APK path to UpdateAppUtils, which shows a
        // notification and downloads through the browser.
        UpdateAppUtils
            .from(this)
            .serverVersionCode(update.code)
            .serverVersionName(update.version)
            .apkPath(update.url)
            .showNotification(true)
            .downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER)
            .update()
    }

    override fun showUpdateFailed(update: UpdateAppBean.DetailBean) {

    }

    override fun showToast(message: String?) {
        UtilsToast.showToast(this, message)
    }

    override fun isHosServer(): Boolean {
        // The stored flag defaults to false when it has never been written.
        return SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
