/*
 * Sends a binding request for the string passed in the BUNDLE_BINDING_MEASURE_KEY extra and
 * reports the result. onCreate inflates the layout, sets up the toolbar and then calls
 * BindingKunlunAPresenter.requestBindingMeasure. The presenter answers through
 * bindingKunlunSucceed or bindingKunlunFailed and drives the progress dialog through showLoading
 * and hideLoading. Only success writes SP_BINDING and closes the screen; a failure leaves it open.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.BindingKunlunAContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.presenter.main.mine.BindingKunlunAPresenter
import kotlinx.android.synthetic.main.activity_scanner.*

class BindingKunlunActivity : BaseActivity<BindingKunlunAContract.BindingKunlunAView, BindingKunlunAContract.BindingKunlunAModel, BindingKunlunAContract.BindingKunlunAPresenter>(), BindingKunlunAContract.BindingKunlunAView {
    private val TAG = "TAG_SCANNER"
    private val bindFailed = "绑定失败,请检查网络"

    override fun createPresenter(): BindingKunlunAContract.BindingKunlunAPresenter {
        return BindingKunlunAPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        initView()
        // A missing extra becomes an empty string, which is still sent; if the presenter is null,
        // no request is made.
        presenter?.requestBindingMeasure(intent.getStringExtra("BUNDLE_BINDING_MEASURE_KEY") ?: "")
    }
    private fun initView(){
        val title = scanner_a_toolbar.findViewById<TextView>(R.id.toolbar_title)
        title.text = getString(R.string.mine_f_zxing_code)
        val scanner_a_iv_left_setting = scanner_a_toolbar.findViewById<ImageView>(R.id.toolbar_layout_iv_exit)
        scanner_a_iv_left_setting.visibility = View.VISIBLE
        val backSettingTool = scanner_a_toolbar.findViewById<ImageView>(R.id.toolbar_layout_iv_exit)
        backSettingTool.setOnClickListener {
            finish()
        }
    }
    override fun bindingKunlunFailed(measureStr: String) {
        scannerToast(bindFailed)
        // The text shown to the user is fixed; the string from the presenter only goes to the log.
        UtilsLogs.d(TAG, measureStr)
    }

    override fun bindingKunlunSucceed() {
        scannerToast("绑定成功")
        bindingSucceed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    private fun scannerToast(str: String) {
        UtilsToast.showToast(this, str)
    }

    private fun bindingSucceed() {
        // Stored before finish() closes the screen, so the binding mark is kept after the screen
        // is gone.
        SpUtils.putInt(this,"SP_BINDING",1)
        finish()
    }
}
