/*
 * Shows the current user's own QR code. onCreate loads the cached user, fills in the avatar and
 * name, then asks the presenter for the code string. On success the refresh panel is hidden and
 * the string is drawn as a QR bitmap in colorPrimary. On an error or a failure code the user sees
 * a toast and a refresh panel whose clicks repeat the request, at most once every two seconds.
 * Leaving the screen posts the same attention event that ScannerQRCodeActivity posts.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kaopiz.kprogresshud.KProgressHUD
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractShowMyQRCode
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.presenter.main.mine.PresenterShowMyQRCode
import com.mylhyl.zxing.scanner.encode.QREncode
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 二维码页面
 */
class ShowMyQRCodeActivity : BaseActivity<ContractShowMyQRCode.ViewShowMyQRCode, ContractShowMyQRCode.ModelShowMyQRCode, ContractShowMyQRCode.PresenterShowMyQRCode>(), ContractShowMyQRCode.ViewShowMyQRCode {

    private val tag = "TAG_QRCODE"
    private var progressDialog: KProgressHUD? = null
    private var userInfo:OtherUserBean? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        Api28DisPlay()
        // getBundle has to run before initView, because initView reads userInfo to set the avatar
        // and the name.
        getBundle()
        initView()
    }

    private fun initView() {
        progressDialog = KProgressHUD.create(this@ShowMyQRCodeActivity)
        findViewById<View>(R.id.qr_code_a_toolbar).findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.myQRCode)
        findViewById<View>(R.id.qr_code_a_toolbar).findViewById<ImageView>(R.id.toolbar_layout_iv_exit).visibility = View.VISIBLE
        findViewById<View>(R.id.qr_code_a_toolbar).findViewById<ImageView>(R.id.toolbar_layout_iv_exit).setOnClickListener {
            finish()
        }
        // A null head URL or a failed load shows the background_headtest image instead.
        Glide.with(this@ShowMyQRCodeActivity)
                .load(userInfo?.head)
                .apply(RequestOptions().placeholder(R.mipmap.background_headtest)
                        .error(R.mipmap.background_headtest))
                .into(findViewById<CircleImageView>(R.id.qr_code_a_civ_head))
        // The nickname falls back to the phone number; if both are null, the TextView shows empty
        // text.
        findViewById<TextView>(R.id.qr_code_a_mtv_nick).text = userInfo?.nick
                ?: userInfo?.phone
        // The code request starts only after the header views are filled in.
        presenter?.requestMyQRCode()
    }

    private fun getBundle() {
        // If SpUtils returns null for "userInfo", the header shows the placeholder avatar and a
        // blank name.
        userInfo = SpUtils.getData("userInfo", OtherUserBean::class.java)
    }

    override fun requestMyQRCodeError(error: String) {
        // checkFailedString turns the raw error into the message that is shown, while the log
        // keeps the raw text.
        showToast(error.checkFailedString(this))
        showRequestFailed()
        UtilsLogs.d(tag, error)
    }

    override fun requestMyQRCodeFail(code: Int) {
        showToast(code.checkFailedCode(this))
        showRequestFailed()
    }

    override fun requestMyQRCodeSuc(codeString: String) {
        findViewById<LinearLayout>(R.id.qr_code_a_ll_refresh).visibility = View.GONE
        findViewById<CardView>(R.id.qr_code_a_cv_card).visibility = View.VISIBLE
        // Encodes the server string unchanged; only its colour is set, to colorPrimary.
        val mQRCodeBitmap = QREncode.Builder(this@ShowMyQRCodeActivity)
                .setColor(resources.getColor(R.color.colorPrimary))
                .setContents(codeString)
                .build()
                .encodeAsBitmap()
        findViewById<ImageView>(R.id.qr_code_a_iv_img).setImageBitmap(mQRCodeBitmap)
    }

    override fun createPresenter(): ContractShowMyQRCode.PresenterShowMyQRCode = PresenterShowMyQRCode()
    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    private fun showToast(message: String) {
        UtilsToast.showToast(this, message)
    }

    private fun showRequestFailed() {
        findViewById<LinearLayout>(R.id.qr_code_a_ll_refresh).visibility = View.VISIBLE
        findViewById<CardView>(R.id.qr_code_a_cv_card).visibility = View.GONE
        // throttleFirst lets the first click in each two-second window through: taps at 0 s, 1 s
        // and 2.5 s send requests at 0 s and 2.5 s.
        RxView.clicks(findViewById<LinearLayout>(R.id.qr_code_a_ll_refresh))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter?.requestMyQRCode()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts 0 on "VIEW_MODEL_ADD_ATTENTION_SUCCEED" when this screen is destroyed, the same
        // event a successful attention posts.
        LiveEventBus.get<Int>("VIEW_MODEL_ADD_ATTENTION_SUCCEED").post(0)
    }
}
