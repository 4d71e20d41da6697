/*
 * Shows a centered dialog holding a custom-type layout. Its single confirm text forwards the tap,
 * with the dialog and view, to IMeasureNfcDialog.selectCustom.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.global.setBottomDialog

class MeasureNFCASelectTypeDialog {
    companion object {
        fun show(context: Context, iMeasureNfcDialog: IMeasureNfcDialog) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_measure_a_nfc_custom_type, null)
            val customBtn =
                view.findViewById<TextView>(R.id.measure_nfc_a_custom_tv_confirm)
            // No listener here dismisses the dialog, so selectCustom must close it when done.
            customBtn.setOnClickListener {
                iMeasureNfcDialog.selectCustom(dialog, view)
            }
            // Unlike the other dialogs shown, this one passes 0.85, true and Gravity.CENTER.
            setBottomDialog(context, dialog, view, 0.85, true, Gravity.CENTER, 0, 0)
        }
    }

    interface IMeasureNfcDialog {
        fun selectCustom(dialog: Dialog, view: View)
    }
}
