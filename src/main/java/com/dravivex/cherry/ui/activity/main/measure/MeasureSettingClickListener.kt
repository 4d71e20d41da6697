/*
 * Opens the measure-settings dialog on click and keeps it in the activity's settingDialog. The
 * dialog's binding action closes it and hands off to the activity's onBindingListener. Its fix
 * action opens a wrist calibration dialog seeded with the activity's wriTemp. Confirming that
 * dialog recomputes the activity's tempValue from wriTemp and the entered value, redraws the
 * temperature and unit text views, and saves both reference values through SpUtils.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.app.Dialog
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView

/**
 * 点击后显示测量设置对话框
 */
internal class MeasureSettingClickListener(
    private val activity: MeasureActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.settingDialog = MyCustomDialog.showMeasureSetting(
            activity,
            activity.isWri,
            activity.sn,
            object : MyCustomDialog.OnMeasureSettingListener {
                override fun onBinding(dialog: Dialog, view: View) {
                    dialog.dismiss()
                    activity.onBindingListener(true)
                }

                override fun onFix(dialog: Dialog, view: View) {
                    MyCustomDialog.showMeasureWristCv(activity, activity.wriTemp, object : MyCustomDialog.OnMeasureWristCvListener {
                        override fun confirmListener(dialog: Dialog, view: View, cv: String) {
                            activity.tempValue = activity.mathCurBodyTemp(
                                activity.wriTemp,
                                cv.toDouble(), true
                            )
                            activity.tempString = activity.tempValue.doubleTemp2ndStringTemp(activity, 2)
                            // The last character of the formatted string is split off and shown in
                            // front of the unit, while the rest goes in the temperature view.
                            val drop = activity.tempString.last()
                            val tempText = activity.tempString.dropLast(1)
                            val measureTv = activity.findViewById<FangZhengLanTingYaHeiTextView>(R.id.measure_fztv_temp)
                            measureTv.text = tempText
                            val tempUnit = activity.getDefaultUnit()
                            val unitText = drop.toString() + tempUnit
                            val unitTv = activity.findViewById<FangZhengLanTingYaHeiTextView>(R.id.measure_fztv_unit)
                            unitTv.text = unitText
                            // The wrist reading and the entered value are saved together under
                            // these two keys.
                            SpUtils.setData("SP_MEASURE_TREFRING", activity.wriTemp)
                            SpUtils.setData("SP_MEASURE_TREFBODY", cv.toDouble())
                            dialog.dismiss()
                        }
                    })
                    // The settings dialog closes right after the calibration dialog opens; the
                    // calibration callback only updates the activity, not this dialog.
                    dialog.dismiss()
                }
            }
        )
    }
}
