/*
 * Lets the user change their nickname. The current value arrives through the launching intent and
 * is shown as the input's hint, and the toolbar confirm button checks the typed text before asking
 * the presenter to submit it. On success, the stored user info gets the new nickname, an event is
 * posted so observers can refresh, and the screen closes. If no value arrives, the screen closes
 * and the confirm button is never set up.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.measure.ModifyNickContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.replaceBlank
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.presenter.main.mine.ModifyPresenter
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView
import java.util.regex.Pattern

class ActivityModifyNick : BaseActivity<ModifyNickContract.ModifyNickView, ModifyNickContract.ModifyModel, ModifyNickContract.ModifyNickPresenter>(), ModifyNickContract.ModifyNickView {
    private val TAG = "TAG_MODIFY_NICK"
    /**
     * These strings are resolved on first use rather than at construction, when getString could
     * not yet be called.
     */
    private val rightMtvText by lazy { getString(R.string.confirm) }
    private val regexTips by lazy { getString(R.string.check_nick) }
    private val requestModifyNickSucceed by lazy { getString(R.string.modify_nickname_suc) }
    private val viewTitle by lazy { getString(R.string.modify_nick) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_nick)
        // setEtText is the step that wires the confirm button, and it calls finish when no value
        // was passed; finish does not stop onCreate, so the title and back button are still set.
        setEtText()
        setTitleText()
        setLeftTitle()
    }

    /**
     * 网络请求错误
     */
    override fun requestPSModifyNickError(exception: String) {
        // checkFailedString turns the raw exception text into the toast message, and the original
        // text is also logged.
        UtilsToast.showToast(this, exception.checkFailedString(this))
        UtilsLogs.d(TAG, exception)
    }

    /**
     * 请求失败处理
     */
    override fun requestPSModifyNickFailed(errorString: Int) {
        UtilsToast.showToast(this, errorString.checkFailedCode(this))
    }

    /**
     * 修改成功，更新本地用户信息并通知刷新
     */
    override fun requestPSModifyNickSucceed() {
        UtilsToast.showToast(this, requestModifyNickSucceed)
        // If no user info is stored under this key, nothing is saved or posted, but the screen
        // still closes.
        val data = SpUtils.getData("userInfo", OtherUserBean::class.java)
        data?.run {
            // The field is read again here rather than taken from the presenter, so the saved
            // nickname is whatever the input holds when this callback runs.
            this.nick = getEtText()
            SpUtils.setData("userInfo", this)
            // The string posted on this key tells observers that the nickname changed, so they can
            // reload user info from the saved data.
            LiveEventBus.get("VIEW_MODEL_USER_INFO_STATE", String::class.java).post("VIEW_MODEL_MODIFY_NICK_V")
        }
        finish()
    }

    override fun showLoading() {
        this.showProgressDialog("loading")
    }

    override fun hideLoading() {
        this.hideProgressDialog()
    }

    /**
     * 创建presenter层
     */
    override fun createPresenter(): ModifyNickContract.ModifyNickPresenter {
        return ModifyPresenter.newInstance()
    }

    private fun getEtText(): String {
        // Validation, submission and the success handler all use this same replaceBlank-processed
        // text.
        return findViewById<EditText>(R.id.modify_nick_a_et_input).text.toString().replaceBlank()
    }

    private fun setEtText() {
        // The value comes from a bundle nested in the intent extras; a missing intent, bundle or
        // key all give null.
        val data = intent?.extras?.getBundle("mine_fragment_bundle_nick")?.getString("CHANGE_ERROR_TEMP")
        when {
            data != null -> {
                findViewById<EditText>(R.id.modify_nick_a_et_input).hint = data
                setRightTitle()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * 左上角返回按钮
     */
    private fun setLeftTitle() {
        findViewById<View>(R.id.modify_nick_a_include_tools)
                .findViewById<ImageView>(R.id.toolbar_layout_iv_left).run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        finish()
                    }
                }
    }

    /**
     * 右上角确认按钮
     */
    private fun setRightTitle() {
        findViewById<View>(R.id.modify_nick_a_include_tools)
                .findViewById<FangZhengLanTingYaHeiTextView>(R.id.toolbar_layout_mtv_right_text).run {
                    visibility = View.VISIBLE
                    text = rightMtvText
                    setOnClickListener {
                        // Submission needs non-empty text with no character matched by reg;
                        // otherwise the nickname-rule tip is shown. Each getEtText call reads the
                        // field again.
                        if (getEtText() != "" && !reg(getEtText())) {
                            presenter?.requestPSModifyNick(getEtText())
                        } else {
                            UtilsToast.showToast(this@ActivityModifyNick, regexTips)
                        }
                    }
                }
    }

    /**
     * 设置标题
     */
    private fun setTitleText() {
        findViewById<View>(R.id.modify_nick_a_include_tools)
                .findViewById<TextView>(R.id.toolbar_layout_mtv_title).run {
                    text = viewTitle
                }
    }

    /**
     * 正则匹配特殊字符
     */
    private fun reg(search: String): Boolean {
        // Any single character listed in the class counts, so find returns true as soon as one
        // such symbol appears anywhere; e.g. "nick!" is rejected while "nick" passes.
        val p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
        val m = p.matcher(search)
        return m.find()
    }

    override fun onDestroy() {
        // A dialog still showing from a pending request is dismissed before the activity is
        // destroyed.
        this.hideProgressDialog()
        super.onDestroy()
    }
}
