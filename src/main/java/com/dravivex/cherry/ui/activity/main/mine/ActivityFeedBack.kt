/*
 * Collects a feedback description and a contact entry, cleans both and, when neither is blank,
 * passes them to the presenter along with the account name and app version details. The presenter
 * answers through one of three callbacks: error, failed with a code, or succeeded. Only success
 * closes the screen. The loading callbacks show and hide a progress dialog.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.FeedBackAContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.getAppVersionCode
import com.dravivex.cherry.global.getAppVersionName
import com.dravivex.cherry.global.getUserName
import com.dravivex.cherry.presenter.main.mine.FeedBackAPresenter

class ActivityFeedBack : BaseActivity<FeedBackAContract.FeedBackView, FeedBackAContract.FeedBackModel, FeedBackAContract.FeedBackAPresenter>(), FeedBackAContract.FeedBackView {
    private val TAG = "TAG_FB"

    /**
     * 创建presenter层
     */
    override fun createPresenter(): FeedBackAContract.FeedBackAPresenter {
        return FeedBackAPresenter()
    }

    override fun showLoading() {
        this.showProgressDialog("")
    }

    override fun hideLoading() {
        this.hideProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setLeftTitle()
        // The toolbar is an included layout, so its title is found through the include's view
        // rather than directly on the activity.
        findViewById<View>(R.id.feedback_activity_ic_tool).findViewById<TextView>(R.id.toolbar_layout_mtv_title).text = getString(R.string.feedback)
        setOnBtnSubmitClick()
    }
    /**
     * 设置左上角返回按钮
     */
    private fun setLeftTitle() {
        findViewById<View>(R.id.feedback_activity_ic_tool)
                .findViewById<ImageView>(R.id.toolbar_layout_iv_left)
                .run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        finish()
                    }
                }
    }

    /**
     * 设置提交按钮点击事件
     */
    override fun setOnBtnSubmitClick() {
        findViewById<Button>(R.id.feedback_activity_btn_submit)
                .setOnClickListener {
                    // Newlines become commas, double quotes are swapped for another character,
                    // then every space is removed; e.g. "a b\nc" becomes "ab,c".
                    val strFB = findViewById<EditText>(R.id.feedback_activity_et_desc).text.toString()
                            .replace("\n", ",")
                            .replace("\"","\u201c")
                            .replace(" ", "")
                    val strUser = findViewById<EditText>(R.id.feedback_activity_et_reporter).text.toString().replace(" ", "")
                    when {
                        strUser != "" && strFB != "" -> {
                            // This catches input that is not empty but holds only other
                            // whitespace: a lone tab survives the space removal yet trims to
                            // empty, so it gets the same tip.
                            if (strUser.trim() != "" && strFB.trim() != "") {
                                // The contact text, account name, version code and version name
                                // are joined into one comma-separated string; the description goes
                                // as the separate second argument.
                                val dataText = "$strUser,账号:${getUserName()},版本号:${getAppVersionCode(this)},版本名:${getAppVersionName(this)}"
                                // If the presenter is null, the click does nothing.
                                presenter?.requestPostStringFeedBackInfo(dataText, strFB)
                            } else {
                                UtilsToast.showToast(this, getString(R.string.feed_back_a_tips_notnull))
                            }
                        }
                        else -> {
                            UtilsToast.showToast(this, getString(R.string.feed_back_a_tips_notnull))
                        }
                    }
                }
    }

    /**
     * 提交失败
     */
    override fun requestPostStringFbinfoError(message: String?) {
        // The raw message only goes to the log, and the user sees the same generic submit-error
        // text each time.
        UtilsToast.showToast(this, getString(R.string.feed_back_a_tips_submit_error))
        UtilsLogs.d(TAG, message)
    }

    /**
     * 请求失败处理
     */
    override fun requestPostStringFbinfoFailed(errorCode: Int) {
        UtilsToast.showToast(this, errorCode.checkFailedCode(this))
    }

    /**
     * 提交成功
     */
    override fun requestPostStringFbinfoSucceed() {
        UtilsToast.showToast(this, getString(R.string.feed_back_a_tips_submit_succeed))
        // Because only success closes the screen, typed text stays in place after an error so the
        // user can retry.
        finish()
    }
}
