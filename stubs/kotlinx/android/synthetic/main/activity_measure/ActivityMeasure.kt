// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_measure.
package kotlinx.android.synthetic.main.activity_measure

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.dravivex.cherry.R

/**
 * None of these properties caches its view: each read calls findViewById, and a missing id throws
 * at the read itself. The plugin's code keeps views in a per-activity cache and hands back null
 * instead.
 */
val Activity.measure_nfc_a_tv_dev: TextView get() = findViewById(R.id.measure_nfc_a_tv_dev)!!
val Activity.measure_fztv_temp: TextView get() = findViewById(R.id.measure_fztv_temp)!!
val Activity.measure_fztv_unit: TextView get() = findViewById(R.id.measure_fztv_unit)!!
val Activity.measure_fztv_location: TextView get() = findViewById(R.id.measure_fztv_location)!!
val Activity.measure_tv_body_temp: TextView get() = findViewById(R.id.measure_tv_body_temp)!!
val Activity.measure_iv_settings: ImageView get() = findViewById(R.id.measure_iv_settings)!!
val Activity.measure_nfc_a_tv_temp_tips: TextView get() = findViewById(R.id.measure_nfc_a_tv_temp_tips)!!
val Activity.measure_edt_content: EditText get() = findViewById(R.id.measure_edt_content)!!
val Activity.measure_nfc_a_mtv_is_update_comm: TextView get() = findViewById(R.id.measure_nfc_a_mtv_is_update_comm)!!
val Activity.measure_nfc_a_sw_is_update_comm: Switch get() = findViewById(R.id.measure_nfc_a_sw_is_update_comm)!!
val Activity.simple_measure_ic_layout_d: View get() = findViewById(R.id.simple_measure_ic_layout_d)!!
val Activity.simple_measure_ic_layout_r: View get() = findViewById(R.id.simple_measure_ic_layout_r)!!
val Activity.measure_submit: TextView get() = findViewById(R.id.measure_submit)!!
val Activity.measure_close: ImageView get() = findViewById(R.id.measure_close)!!
val Activity.measure_nfc_a_gifiv_background: ImageView get() = findViewById(R.id.measure_nfc_a_gifiv_background)!!
val Activity.measure_tv_save: TextView get() = findViewById(R.id.measure_tv_save)!!
val Activity.measure_up: TextView get() = findViewById(R.id.measure_up)!!
val Activity.measure_iv_help: TextView get() = findViewById(R.id.measure_iv_help)!!
val Activity.measure_exit: ImageView get() = findViewById(R.id.measure_exit)!!
val Activity.measure_tv_exit: TextView get() = findViewById(R.id.measure_tv_exit)!!
