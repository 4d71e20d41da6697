/*
 * A confirmation screen for logging out. The cancel button or the back button just closes it with
 * a fade. The confirm button asks the presenter to request a logout. Success and failure both
 * clear the in-memory token and the "SP_DATA_YEARS_TEMP" preference. Both then post a logout
 * message on LiveEventBus and close the screen, so the user always ends up logged out locally.
 */
package com.dravivex.cherry.ui.activity.login

import android.os.Bundle
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.login.LoginOutAContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.presenter.login.LoginOutAPresenter

class LoginOutActivity : BaseActivity<LoginOutAContract.LoginOutAView,
        LoginOutAContract.LoginOutAModel,
        LoginOutAContract.LoginOutAPresenter>(),
        LoginOutAContract.LoginOutAView,
        View.OnClickListener {

    override fun createPresenter(): LoginOutAContract.LoginOutAPresenter {
        return LoginOutAPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_out)
        // Both buttons share this activity as listener, and onClick tells them apart by view id.
        findViewById<View>(R.id.login_out_a_tv_cancle).setOnClickListener(this)
        findViewById<View>(R.id.login_out_a_tv_confirm).setOnClickListener(this)
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    /**
     * The failure callback does the same cleanup, so the server's answer never changes the local
     * outcome.
     */
    override fun requestQLoginSucceed() {
        MyApplication.lkmdTok = ""
        SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
        refreshActivity()
    }

    override fun requestQLoginFailed(failedMessage: String) {
        //如果请求失败了，直接退出
        UtilsLogs.d("TAG_LOGINOUTA", failedMessage)
        MyApplication.lkmdTok = ""
        SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
        refreshActivity()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_out_a_tv_cancle -> {
                loginOutFinish()
            }

            R.id.login_out_a_tv_confirm -> {
                // The presenter is nullable; if it is null, the tap does nothing and the screen
                // stays open.
                presenter?.requestQLoginOut()
            }
        }
    }

    /**
     * Observers of the "VIEW_MODEL_LOGIN_STATE" channel get "VIEW_MODEL_LOGIN_OUT_SUCCEED" before
     * this screen closes.
     */
    private fun refreshActivity() {
        LiveEventBus
            .get("VIEW_MODEL_LOGIN_STATE", String::class.java)
            .post("VIEW_MODEL_LOGIN_OUT_SUCCEED")
        loginOutFinish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This adds the fade transition to the back exit.
        loginOutFinish()
    }

    private fun loginOutFinish() {
        finish()
        // This call must follow finish() so that the fade applies to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
