/*
 * Reads a code with the ScannerView and sends its text down one of several paths, tried in this
 * order: a match from hosLoginCheck asks the user through a dialog whether to log in to that
 * hospital server, a match from schoolCheck opens SchoolActivity, a 16-character code is stored,
 * and any other code becomes an attention request. Presenter results come back through the View
 * callbacks below. Each of these shows a toast, updates SpUtils flags or posts LiveEventBus
 * events, and most of them finish the activity. The hosUrl field carries the server address from
 * the dialog's confirm step to requestHospitalLoginSuc. The scanner's lifecycle follows the
 * activity's onResume and onPause.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractAScannerQRCode
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.hosLoginCheck
import com.dravivex.cherry.global.schoolCheck
import com.dravivex.cherry.presenter.main.mine.PresenterScannerQRCode
import com.dravivex.cherry.ui.activity.school.SchoolActivity
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.mylhyl.zxing.scanner.ScannerView

/**
 * 扫一扫
 */
class ScannerQRCodeActivity : BaseActivity<ContractAScannerQRCode.ViewAScanerQRCode, ContractAScannerQRCode.ModelAScannerQRCode, ContractAScannerQRCode.PresenterAScannerQRCode>(), ContractAScannerQRCode.ViewAScanerQRCode {

    /**
     * Stays empty until the hospital dialog is confirmed; requestHospitalLoginSuc saves it as the
     * default server URL.
     */
    private var hosUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_qrcode)
        Api28DisPlay()
        initView()
        // The listener has to be set after setContentView, since it looks up the ScannerView in
        // the inflated layout.
        scannerQRCode()
    }

    private fun initView() {
        findViewById<View>(R.id.scanner_qr_a_toolbar).findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.scan_it)
        findViewById<View>(R.id.scanner_qr_a_toolbar).findViewById<ImageView>(R.id.toolbar_layout_iv_exit).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                finish()
            }
        }
    }

    private fun scannerQRCode() {
        // The branch order matters: a code that passes the hospital check never reaches the school
        // check, the length test or the attention request.
        findViewById<ScannerView>(R.id.qr_code_sv_scan).setOnScannerCompletionListener { result, parsedResult, barcode ->
            parsedResult.type
            val code = result.text
            if (code != null) {
                val hosCheck = code.hosLoginCheck()
                if (hosCheck != null) {
                    MyCustomDialog.simpleDiaLoginShow(this, getString(R.string.connect_hospital_server),
                            object : MyCustomDialog.OnSimpleListener {
                                override fun confirmListener(dialog: Dialog, view: View) {
                                    val mHosCheck = code.hosLoginCheck()
                                    val url = mHosCheck?.url
                                    hosUrl = (if (url != null && url.last() == '/') {
                                        url.dropLast(1)
                                    } else {
                                        url
                                    }) + "/hop/"
                                    // The outcome arrives in requestHospitalLoginSuc or one of the
                                    // requestHospitalLoginFailed overloads, which read hosUrl.
                                    presenter?.requestHospitalLogin(hosUrl, mHosCheck!!)
                                    dialog.dismiss()
                                }

                                // Cancelling closes the dialog and leaves the scanner as well, so
                                // no other branch is tried for this code.
                                override fun cancelListener(dialog: Dialog, view: View) {
                                    dialog.dismiss()
                                    finish()
                                }
                            }
                            , false)
                } else {
                    val schoolCheck = code.schoolCheck()
                    if (schoolCheck != null) {
                        // Opening the school screen needs a logged-in session; otherwise the user
                        // only sees a toast and the scanner closes.
                        if (MyApplication.loginStatus) {
                            val mBundle = Bundle()
                            // The raw scanned text is passed on unchanged under
                            // "BUNDLE_SCHOOL_JSON".
                            mBundle.putString("BUNDLE_SCHOOL_JSON", code)
                            startActivity(Intent(this@ScannerQRCodeActivity, SchoolActivity::class.java)
                                    .putExtras(mBundle))
                            finish()
                        } else {
                            showToast(getString(R.string.unlogin_state))
                            finish()
                        }
                    } else if (code.length == 16) {
                        // 16 位编码保存为学校序列号
                        SpUtils.putString(this@ScannerQRCodeActivity, "SP_SCHOOL_SN", code)
                        finish()
                    } else {
                        if (MyApplication.loginStatus) {
                            // The attention request runs only while the hospital-server flag is
                            // false, and the flag defaults to false when unset. In hospital-server
                            // mode the code counts as unrecognized.
                            if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) {
                                presenter?.requestAttention(code)
                            } else {
                                showToast(getString(R.string.unrecognized))
                                finish()
                            }
                        } else {
                            showToast(getString(R.string.unlogin_state))
                            finish()
                        }
                    }
                }
            } else {
                // A scan whose result has no text ends with the unrecognized toast.
                UtilsToast.showToast(this, R.string.unrecognized)
                finish()
            }
        }
    }

    fun showToast(message: String) {
        UtilsToast.showToast(this, message)
    }

    /**
     * Maps server codes to messages: 112 gives the expired text, 803 the self-attention text and
     * 804 the repeat text. Any other code keeps the unrecognized default, and the activity always
     * finishes.
     */
    override fun requestAttentionFailed(failed: Int) {
        var toast = getString(R.string.unrecognized)
        when (failed) {
            112 -> {
                toast = getString(R.string.QR_code_has_expired)
            }
            803 -> {
                toast = getString(R.string.Cant_attention_yourself)
            }
            804 -> {
                toast = getString(R.string.repeat_attention)
            }
        }
        showToast(toast)
        finish()
    }

    /**
     * Unlike the other callbacks this one does not finish, and a null message shows an empty
     * toast.
     */
    override fun requestAttentionError(failed: String?) {
        showToast(failed ?: "")
    }

    override fun requestAttentionSuc() {
        showToast(getString(R.string.subscribed))
        // Posts 0 on "VIEW_MODEL_ADD_ATTENTION_SUCCEED" so that observers of that event can react
        // to the new attention.
        LiveEventBus.get<Int>("VIEW_MODEL_ADD_ATTENTION_SUCCEED").post(0)
        finish()
    }

    /**
     * Both failure overloads clear the hospital-server flag, so later scans go down the attention
     * path again.
     */
    override fun requestHospitalLoginFailed(failed: String) {
        showToast(getString(R.string.login_hospital_fail))
        SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
        finish()
    }

    override fun requestHospitalLoginFailed(failed: Int) {
        showToast(getString(R.string.login_hospital_fail))
        SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
        finish()
    }

    /**
     * The flag, the token and the server URL are all stored before the login-state event is
     * posted.
     */
    override fun requestHospitalLoginSuc(lkmdtok: String) {
        SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", true)
        MyApplication.lkmdTok = lkmdtok
        showToast(getString(R.string.login_hospital_suc))
        SpUtils.putString(this, "SP_DEFAULT_SERVER_URL_KEY", hosUrl)
        LiveEventBus.get<String>("VIEW_MODEL_LOGIN_STATE").post("VIEW_MODEL_LOGIN_SUCCEED_HOS_V")
        finish()
    }

    override fun createPresenter(): ContractAScannerQRCode.PresenterAScannerQRCode = PresenterScannerQRCode()
    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog("")
    }


    override fun onResume() {
        // The scanner is resumed before super.onResume and paused before super.onPause.
        findViewById<ScannerView>(R.id.qr_code_sv_scan).onResume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<ScannerView>(R.id.qr_code_sv_scan).onPause()
        super.onPause()
    }
}
