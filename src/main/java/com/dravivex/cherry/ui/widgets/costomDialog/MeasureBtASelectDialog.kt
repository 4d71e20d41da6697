/*
 * Shows a bottom-styled picker with four fixed type rows and a custom-confirm image. Each tap is
 * forwarded, together with the dialog and its inflated view, to one IMeasureBtSelectDialog method.
 * Passing the view lets the callback read other widgets in the same layout. Every call inflates a
 * fresh layout and builds a fresh Dialog.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.global.setBottomDialog

class MeasureBtASelectDialog {
    companion object {
        fun show(context: Context, iMeasureBtSelectDialog: IMeasureBtSelectDialog) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_slecect_tem_type, null)
            val bodyTv =
                view.findViewById<TextView>(R.id.measure_bt_a_dialog_tv_type1)
            val wristTv =
                view.findViewById<TextView>(R.id.measure_bt_a_dialog_tv_type2)
            val roomTv =
                view.findViewById<TextView>(R.id.measure_bt_a_dialog_tv_type3)
            val waterTv =
                view.findViewById<TextView>(R.id.measure_bt_a_dialog_tv_type4)
            val customIv =
                view.findViewById<ImageView>(R.id.measure_bt_a_dialog_iv_custom_confirm)
            // The rows map in order: bodyTv to selectType1, wristTv to selectType2, roomTv
            // to selectType3 and waterTv to selectType4. No row closes the dialog, so the
            // callback must.
            bodyTv.setOnClickListener {
                iMeasureBtSelectDialog.selectType1(dialog, view)
            }
            wristTv.setOnClickListener {
                iMeasureBtSelectDialog.selectType2(dialog, view)
            }
            roomTv.setOnClickListener {
                iMeasureBtSelectDialog.selectType3(dialog, view)
            }
            waterTv.setOnClickListener {
                iMeasureBtSelectDialog.selectType4(dialog, view)
            }
            // The custom image calls selectTypeCustom. Like the rows, it leaves dismissal to the
            // callback.
            customIv.setOnClickListener {
                iMeasureBtSelectDialog.selectTypeCustom(dialog, view)
            }
            // This method never calls dialog.show(), so the dialog appears only if setBottomDialog
            // shows it. The arguments here are 1.0, false and Gravity.BOTTOM, followed by two
            // zeros.
            setBottomDialog(context, dialog, view, 1.0, false, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Implementers must handle all five methods. Each one receives the same dialog and view from a
     * single show call.
     */
    interface IMeasureBtSelectDialog {
        fun selectType1(dialog: Dialog, view: View)
        fun selectType2(dialog: Dialog, view: View)
        fun selectType3(dialog: Dialog, view: View)
        fun selectType4(dialog: Dialog, view: View)
        fun selectTypeCustom(dialog: Dialog, view: View)
    }
}
