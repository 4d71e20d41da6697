/*
 * Drives the account deletion screen through three states, each set up by one private method
 * called from presenter callbacks: no request (deleteAccountNone), a request pending until a time
 * (deleteAccountDatetime), and deletion ready to confirm (deleteAccountOk). onCreate sets the
 * layout and toolbar, then asks the presenter for the current schedule, and the reply picks the
 * first state. Every state reuses the same views and replaces the main button's click listener, so
 * the last state shown decides what a click does. A confirmed deletion clears the session and
 * broadcasts a logout before the screen closes.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractDeleteAccount
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.presenter.main.mine.PresenterDeleteAccount
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import java.text.SimpleDateFormat
import java.util.Locale

class ActivityDeleteAccount : BaseActivity<ContractDeleteAccount.ViewDeleteAccount,
        ContractDeleteAccount.ModelDeleteAccount,
        ContractDeleteAccount.PresenterDeleteAccount>(), ContractDeleteAccount.ViewDeleteAccount {
    /**
     * Passes an empty message to the progress dialog.
     */
    override fun showLoading() {
        showProgressDialog("")
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun createPresenter(): ContractDeleteAccount.PresenterDeleteAccount {
        return PresenterDeleteAccount()
    }

    /**
     * A new deletion request and a schedule inquiry both answer with a time and lead to the same
     * pending state.
     */
    override fun deleteAccountSuc(datetime: Long) {
        deleteAccountDatetime(datetime)
    }

    /**
     * A failed request or inquiry falls back to the no-request state after the toast. The String
     * and Int overloads differ only in how the reason is turned into text.
     */
    override fun deleteAccountFail(message: String) {
        showMyToast(message.checkFailedString(this))
        deleteAccountNone()
    }

    override fun deleteAccountFail(message: Int) {
        showMyToast(message.checkFailedCode(this))
        deleteAccountNone()
    }

    override fun inquireDeleteScheduleSuc(datetime: Long) {
        deleteAccountDatetime(datetime)
    }

    /**
     * The inquiry found the deletion ready to be confirmed.
     */
    override fun inquireDeleteScheduleOk() {
        deleteAccountOk()
    }

    override fun inquireDeleteScheduleFail(message: String) {
        showMyToast(message.checkFailedString(this))
        deleteAccountNone()
    }

    override fun inquireDeleteScheduleFail(message: Int) {
        showMyToast(message.checkFailedCode(this))
        deleteAccountNone()
    }

    override fun cancelDeleteAccountSuc() {
        showMyToast(resources.getString(R.string.delete_account_cancel_suc))
        deleteAccountNone()
    }

    /**
     * Cancel failures only show a toast, and the screen keeps its current state and listeners.
     */
    override fun cancelDeleteAccountFail(message: String) {
        showMyToast("${resources.getString(R.string.delete_account_cancel_fail)},${message.checkFailedString(this)}")
    }

    override fun cancelDeleteAccountFail(message: Int) {
        showMyToast("${resources.getString(R.string.delete_account_cancel_fail)},${message.checkFailedCode(this)}")
    }

    /**
     * Empties the session token and writes null under the years key. It then posts the logged-out
     * message on the login state channel, so listeners of that channel learn of the logout, and
     * closes the screen.
     */
    override fun deleteAccountConfirmSuc() {
        MyApplication.lkmdTok = ""
        SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).post("VIEW_MODEL_LOGIN_OUT_SUCCEED")

        finish()
    }

    /**
     * Confirm failures show a toast and leave the ready state in place, so the user can try again.
     */
    override fun deleteAccountConfirmFail(message: String) {
        showMyToast("${resources.getString(R.string.delete_account_confirm_fail)},${message.checkFailedString(this)}")
    }

    override fun deleteAccountConfirmFail(message: Int) {
        showMyToast("${resources.getString(R.string.delete_account_confirm_fail)},${message.checkFailedCode(this)}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)

        initToolbar()

        // The displayed state comes only from the inquiry callbacks; until one arrives, the
        // buttons have no state-specific listener.
        inquireDeleteAccount()
    }

    private fun initToolbar() {
        // The undo button is hidden by default, and only deleteAccountOk shows it.
        findViewById<Button>(R.id.delete_account_btn_undo).visibility = View.GONE
        findViewById<View>(R.id.delete_account_title).findViewById<TextView>(R.id.toolbar_title).text =
            getString(R.string.delete_account_title)
        findViewById<View>(R.id.delete_account_title).findViewById<ImageView>(R.id.exit).apply {
            this.visibility = View.VISIBLE
        }.setOnClickListener {
            finish()
        }

        findViewById<FangZhengLanTingYaHeiTextView>(R.id.delete_account_tv_title).text =
            resources.getString(R.string.delete_account_users_tips)
    }

    private fun inquireDeleteAccount() {
        presenter?.inquireDeleteSchedule()
    }

    private fun deleteAccountDatetime(dateTime: Long) {
        findViewById<Button>(R.id.delete_account_btn_undo).visibility = View.GONE
        // The pattern keeps minute precision. Formatting a Long treats it as epoch milliseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        // Joins the apply message, a comma, the time, the undo-after message and a full stop.
        val text =
            resources.getString(R.string.delete_account_apply_suc) + "," +
                    format.format(dateTime) +
                    resources.getString(R.string.delete_account_undo_after) + "."
        findViewById<FangZhengLanTingYaHeiTextView>(R.id.delete_account_tv_confirm).text = text

        findViewById<Button>(R.id.delete_account_btn_config).apply {
            this.text = resources.getString(R.string.delete_account_cancel_title)
        }

        findViewById<Button>(R.id.delete_account_btn_config).setBackgroundColor(ContextCompat.getColor(this,R.color.darkGreen))

        // Setting a listener replaces the one from the previous state. Here a click asks for
        // confirmation before cancelling the pending request.
        findViewById<Button>(R.id.delete_account_btn_config).setOnClickListener {
            val message= resources.getString(R.string.delete_account_cancel_confirm)

            MyCustomDialog.simpleDiaLoginShow(
                this,message,
                object : MyCustomDialog.OnSimpleListener{
                    override fun confirmListener(dialog: Dialog, view: View) {
                        dialog.dismiss()
                        presenter?.cancelDeleteAccount()
                    }
                }
            )
        }
    }

    /**
     * With no deletion pending, the main button applies for deletion at once, without a dialog.
     */
    private fun deleteAccountNone() {
        findViewById<Button>(R.id.delete_account_btn_undo).visibility = View.GONE
        findViewById<FangZhengLanTingYaHeiTextView>(R.id.delete_account_tv_confirm).text =
            resources.getString(R.string.delete_account_tips_cancle)
        findViewById<Button>(R.id.delete_account_btn_config).text =
            resources.getString(R.string.delete_account_apply)
        findViewById<Button>(R.id.delete_account_btn_config).setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent))

        findViewById<Button>(R.id.delete_account_btn_config).setOnClickListener {
            presenter?.deleteAccount()
        }
    }

    /**
     * When the deletion is ready, the main button asks before confirming the deletion, and the
     * undo button asks before cancelling it. Each presenter call runs only after the dialog's
     * confirm button is pressed, and the dialog is dismissed first.
     */
    private fun deleteAccountOk() {
        findViewById<FangZhengLanTingYaHeiTextView>(R.id.delete_account_tv_confirm).text =
            ""
        findViewById<Button>(R.id.delete_account_btn_config).text =
            resources.getString(R.string.delete_account_confirm_delete)
        findViewById<Button>(R.id.delete_account_btn_config).setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent))

        findViewById<Button>(R.id.delete_account_btn_config).setOnClickListener {
            val message= resources.getString(R.string.delete_account_confirm_dialog)

            MyCustomDialog.simpleDiaLoginShow(
                this,message,
                object : MyCustomDialog.OnSimpleListener{
                    override fun confirmListener(dialog: Dialog, view: View) {
                        dialog.dismiss()
                        presenter?.deleteAccountConfirm()
                    }
                }
            )

        }

        findViewById<Button>(R.id.delete_account_btn_undo).visibility = View.VISIBLE
        findViewById<Button>(R.id.delete_account_btn_undo).setOnClickListener {
            val message= resources.getString(R.string.delete_account_cancel_confirm)
            MyCustomDialog.simpleDiaLoginShow(
                this,message,
                object : MyCustomDialog.OnSimpleListener{
                    override fun confirmListener(dialog: Dialog, view: View) {
                        dialog.dismiss()

                        presenter?.cancelDeleteAccount()
                    }
                }
            )
        }
    }
}
