/*
 * Routes a scanned QR code from the mine screen one of two ways. Text that hosLoginCheck accepts
 * opens a dialog that asks to connect to a hospital server. On confirm, it stores the derived
 * hosUrl on the fragment and calls the presenter's requestHospitalLogin. Other text goes to
 * requestAttention only when the user is logged in and SP_IS_HOS_SERVER_KEY is false; otherwise a
 * toast explains why.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.app.Dialog
import android.graphics.Bitmap
import android.view.View

import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.hosLoginCheck
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.mylhyl.zxing.scanner.OnScannerCompletionListener

/**
 * Holds the fragment so it can reach its activity, presenter, strings and toast, and write its
 * hosUrl.
 */
internal class MineScannerListener(private val mine: FragmentMine) : OnScannerCompletionListener {
    override fun onScannerCompletion(result: Result?, parsedResult: ParsedResult?, bitmap: Bitmap?) {
        if (result != null) {
            val resultText = result.text
            val hosCheck = resultText.hosLoginCheck()

            if (hosCheck != null){
                val mContext = mine.activity
                // No dialog is shown if the fragment is no longer attached to an activity.
                if (mContext != null){
                    MyCustomDialog.simpleDiaLoginShow(
                        mContext,
                        mine.getString(R.string.connect_hospital_server),
                        object : MyCustomDialog.OnSimpleListener{
                            override fun cancelListener(dialog: Dialog, view: View) {
                                super.cancelListener(dialog, view)
                            }
                            override fun confirmListener(dialog: Dialog, view: View) {
                                val scan = result.text
                                val hosLoginCheck = scan.hosLoginCheck()//验证格式
                                // The text is parsed again inside the callback. hosUrl becomes the
                                // parsed url with "hop/" appended, and it is set before the
                                // request is made.
                                mine.hosUrl = hosLoginCheck!!.url + "hop/"
                                mine.presenter?.requestHospitalLogin(mine.hosUrl!!, hosLoginCheck)
                                dialog.dismiss()
                            }
                        },
                        false)
                }
            }else{
                if (MyApplication.loginStatus){
                    val hosServerKey = SpUtils.getBoolean(MyApplication.mContext,
                        "SP_IS_HOS_SERVER_KEY",false)
                    if (result != null && !hosServerKey) {
                        mine.presenter?.requestAttention(result.text)
                    }else{
                        mine.showToast(mine.getString(R.string.unrecognized))
                    }
                }else{
                    mine.showToast(mine.getString(R.string.unlogin_state))
                }
            }
        }else{
            // With a null result the inner check cannot pass, so a logged-in user sees the
            // unrecognized toast.
            if (MyApplication.loginStatus) {
                val hosServerKey = SpUtils.getBoolean(MyApplication.mContext,
                    "SP_IS_HOS_SERVER_KEY",false)
                if (result != null && !hosServerKey) {
                    mine.presenter?.requestAttention(result.text)
                }else{
                    mine.showToast(mine.getString(R.string.unrecognized))
                }
            }else{
                mine.showToast(mine.getString(R.string.unlogin_state))
            }
        }
    }
}
