/*
 * Builds a bottom-styled action dialog with delete, share and cancel rows from one inflated
 * layout. Delete and share are wired to an ICenterMyPull callback, and cancel to a plain dismiss.
 * Each call to show creates a new Dialog and view, and nothing is kept between calls.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.global.setBottomDialog
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView

class CenterMyPullDialog {
    companion object {
        fun show(context: Context, iCenterMyPull: ICenterMyPull, isHos: Boolean = false) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view =
                LayoutInflater.from(context).inflate(R.layout.layout_dialog_center_pull_mean, null)
            val deleteTv = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.dialog_center_tv_delete)
            val shareTv = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.dialog_center_tv_share)
            val cancel = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.dialog_center_tv_cancel)
            // When isHos is true, the share row is set to GONE, so shareClick cannot fire. The
            // default of false keeps it visible.
            if (isHos){
                shareTv.visibility=View.GONE
            }else{
                shareTv.visibility=View.VISIBLE
            }
            // Delete and share pass both the dialog and the inflated view to the callback, which
            // must close the dialog itself.
            deleteTv.setOnClickListener {
                iCenterMyPull.deleteClick(dialog, view)
            }
            shareTv.setOnClickListener {
                iCenterMyPull.shareClick(dialog, view)
            }
            // Cancel is the only row that dismisses the dialog on its own.
            cancel.setOnClickListener {
                dialog.dismiss()
            }
            setBottomDialog(context, dialog, view, 1.0, false, Gravity.BOTTOM, 0, 0)
        }
    }

    interface ICenterMyPull {
        fun deleteClick(dialog: Dialog, view: View)
        fun shareClick(dialog: Dialog, view: View)
    }
}
