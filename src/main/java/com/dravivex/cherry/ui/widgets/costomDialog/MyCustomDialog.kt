/*
 * Builds modal dialogs from layout resources and wires their buttons to caller-supplied listener
 * interfaces. Each show method follows the same path: it creates a Dialog with a style, inflates a
 * layout, looks up the views and attaches click handlers, and then hands everything to
 * setBottomDialog, which positions and shows the dialog. Callbacks receive both the Dialog and its
 * inflated root, so the caller can read input views and decide when to dismiss. Unless a handler
 * dismisses the dialog itself, it stays open after a click; some flows rely on that so the user
 * can fix a bad entry.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.dravivex.cherry.R
import com.dravivex.cherry.global.isNumber
import com.dravivex.cherry.global.replaceBlank
import com.dravivex.cherry.global.setBottomDialog
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb

class MyCustomDialog {

    companion object {

        /**
         * Neither button dismisses the dialog here. Confirm leaves closing to the listener, and
         * cancel closes it only through the default cancelListener unless that is overridden.
         */
        fun simpleDiaLoginShow(context: Context, content: String, onConfirmListener: OnSimpleListener, touch: Boolean = true) {

            val dialog = Dialog(context, R.style.dialog_bottom)
            val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_simple, null)

            root.findViewById<TextView>(R.id.simple_dialog_tv_content).text = content
            root.findViewById<TextView>(R.id.simple_dialog_tv_button1).setOnClickListener { onConfirmListener.confirmListener(dialog, root) }

            root.findViewById<TextView>(R.id.simple_dialog_tv_button2).setOnClickListener { onConfirmListener.cancelListener(dialog, root) }

            setBottomDialog(context, dialog, root, 0.85, touch, Gravity.CENTER,0,0)
        }

        /**
         * Both buttons only dismiss the dialog. Tapping the message text starts ActivityInfoWeb
         * with a web address in the "news type url" extra and leaves this dialog open underneath.
         */
        fun showSecretInfo(context: Context, touch: Boolean = true) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val root = LayoutInflater.from(context).inflate(R.layout.layout_secret, null)

            root.findViewById<Button>(R.id.secret_btn_confirm).setOnClickListener { dialog.dismiss() }
            root.findViewById<Button>(R.id.secret_btn_cancle).setOnClickListener { dialog.dismiss() }
            root.findViewById<TextView>(R.id.secret_tv_msg).setOnClickListener { context.startActivity(Intent(context, ActivityInfoWeb::class.java).putExtra("news type url", "https://www.app-vendor.example/app/license/")) }

            setBottomDialog(context, dialog, root, 0.85, touch, Gravity.CENTER,0,0)
        }

        //底部选择照片弹出框
        fun showPhotoDialog(context: Context, onChoosePhotoListener: OnChoosePhotoListener) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_bottomselectbackground, null)

            // The callback runs before dismiss, so the dialog and root are still live while the
            // listener uses them.
            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_photograph).setOnClickListener {
                onChoosePhotoListener.onCameraListener(dialog, root)
                dialog.dismiss()
            }

            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_photoalbum).setOnClickListener {
                onChoosePhotoListener.onAlbumListener(dialog, root)
                dialog.dismiss()
            }

            root.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_bottom_cancel).setOnClickListener {
                dialog.dismiss()
            }

            // Passes false where the other dialogs pass their touch argument, and anchors to
            // Gravity.BOTTOM, unlike the centred dialogs.
            setBottomDialog(context, dialog, root, 1.0, false, Gravity.BOTTOM,0,0)
        }

        /**
         * The message joins the current_temperature string, a colon and the Double's toString().
         * For example, temp 36.5 gives "<label>:36.5".
         */
        fun showMeasureWristCv(context: Context, temp: Double, onMeasureWristCvListener: OnMeasureWristCvListener) {
            val dialog = Dialog(context, R.style.dialog_center)
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_measure_wrist_confirm, null)
            val showValue = (context.getString(R.string.current_temperature) + ":" + temp)
            root.findViewById<TextView>(R.id.dialog_measure_tv_message).text = showValue
            root.findViewById<ImageView>(R.id.dialog_measure_iv_submit).setOnClickListener {
                val w = root.findViewById<EditText>(R.id.dialog_measure_edt_w).text.toString()
                // Invalid input shows a toast and keeps the dialog open for correction. Valid
                // input goes to the listener as the raw string, and the listener must dismiss the
                // dialog itself.
                if (w.isNumber()) {
                    onMeasureWristCvListener.confirmListener(dialog, root, w)
                } else {
                    UtilsToast.showToast(context, context.getString(R.string.check_prompt_temperature))
                }
            }
            root.findViewById<ImageView>(R.id.dialog_measure_iv_cancel).setOnClickListener { dialog.dismiss() }
            setBottomDialog(context, dialog, root, 0.85, true, Gravity.CENTER,0,0)
        }

        /**
         * Returns the dialog so the caller can dismiss it later, for example once an asynchronous
         * binding step finishes.
         */
        fun showBindingDialog(context: Context, onMeasureBindingListener: OnMeasureBindingListener): Dialog {
            val dialog = Dialog(context, R.style.dialog_center)
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_measure_binding, null)

            // Runs before any handlers are attached, so the listener can fill the layout's views
            // before the user can interact with it.
            onMeasureBindingListener.initBindList(dialog, root)

            root.findViewById<EditText>(R.id.measure_binding_edt_edit).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // strip any spaces from the entered text
                    if (s.toString().contains(" ")) {
                        var final: String = ""
                        s.toString().split(" ").forEach { final += it }
                        root.findViewById<EditText>(R.id.measure_binding_edt_edit).setText(final)
                        root.findViewById<EditText>(R.id.measure_binding_edt_edit).setSelection(start)
                    }
                }
            })

            // Returns true, consuming the event, only for a non-null key event whose code is
            // ENTER. Every other editor action falls through to the default handling.
            root.findViewById<EditText>(R.id.measure_binding_edt_edit).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            })

            root.findViewById<ImageView>(R.id.measure_binding_iv_confirm).setOnClickListener {
                // Sends the field's text, passed through replaceBlank, to the listener. The dialog
                // stays open until the listener closes it.
                onMeasureBindingListener.confirmListener(dialog, root, root.findViewById<EditText>(R.id.measure_binding_edt_edit).text.toString().replaceBlank())
            }

            setBottomDialog(context, dialog, root, 0.85, true, Gravity.CENTER, 15, 0)
            return dialog
        }

        fun showMeasureSetting(context: Context, isWri: Boolean, sn: String, onMeasureSettingListener: OnMeasureSettingListener): Dialog {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_measure_settings, null)

            // INVISIBLE hides the fix controls but keeps the space they take, so the layout does
            // not shift between the two cases.
            if (isWri) {
                root.findViewById<Group>(R.id.measure_l_gp_fix).visibility = View.VISIBLE
            } else {
                root.findViewById<Group>(R.id.measure_l_gp_fix).visibility = View.INVISIBLE
            }

            // Only the exact string "error" hides the binding controls. Any other serial,
            // including an empty one, shows them.
            if (sn == "error") {
                root.findViewById<Group>(R.id.measure_l_gp_binding).visibility = View.INVISIBLE
            } else {
                root.findViewById<Group>(R.id.measure_l_gp_binding).visibility = View.VISIBLE
            }

            // The icon and the label of each option call the same callback, so either one is a tap
            // target.
            root.findViewById<ImageView>(R.id.measure_l_iv_binding).setOnClickListener {
                onMeasureSettingListener.onBinding(dialog, root)
            }
            root.findViewById<TextView>(R.id.measure_l_tv_binding).setOnClickListener {
                onMeasureSettingListener.onBinding(dialog, root)
            }
            root.findViewById<ImageView>(R.id.measure_l_iv_fix).setOnClickListener {
                onMeasureSettingListener.onFix(dialog, root)
            }

            root.findViewById<TextView>(R.id.measure_l_tv_fix).setOnClickListener {
                onMeasureSettingListener.onFix(dialog, root)
            }

            setBottomDialog(context, dialog, root, 1.0, true, Gravity.BOTTOM, 0, 0)
            return dialog
        }
    }

    //底部选择图片弹出框
    interface OnChoosePhotoListener {
        fun onCameraListener(dialog: Dialog, view: View)
        fun onAlbumListener(dialog: Dialog, view: View)
    }

    /**
     * Implementers must supply confirm. Cancel defaults to dismissing the dialog.
     */
    interface OnSimpleListener {

        fun confirmListener(dialog: Dialog, view: View)

        fun cancelListener(dialog: Dialog, view: View) {
            dialog.dismiss()
        }
    }

    interface OnMeasureWristCvListener {
        fun confirmListener(dialog: Dialog, view: View, cv0: String)
    }

    /**
     * initBindList is called once when the dialog is built. confirmListener is called on each
     * confirm tap with the text after replaceBlank.
     */
    interface OnMeasureBindingListener {
        fun initBindList(dialog: Dialog, view: View)
        fun confirmListener(dialog: Dialog, view: View, na: String)
    }

    interface OnMeasureSettingListener {
        fun onBinding(dialog: Dialog, view: View)
        fun onFix(dialog: Dialog, view: View)
    }

    interface OnSecretListener {
        fun secretClickListener(dialog: Dialog, view: View)
        fun userClickListener(dialog: Dialog, view: View)
        fun confirmListener(dialog: Dialog, view: View)
        fun cancelListener(dialog: Dialog, view: View)
    }
}
