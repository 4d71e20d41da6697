// Stands in for the code that the Kotlin Android Extensions plugin generates for layout acitivity_login.
package kotlinx.android.synthetic.main.acitivity_login

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R

/**
 * Each access looks the view up anew and throws when it is absent; the plugin caches views and
 * gives null.
 */
val Activity.login_a_iv_exit: ImageView get() = findViewById(R.id.login_a_iv_exit)!!
val Activity.login_a_edt_phone: EditText get() = findViewById(R.id.login_a_edt_phone)!!
val Activity.login_a_edt_check: EditText get() = findViewById(R.id.login_a_edt_check)!!
val Activity.login_a_tv_check: TextView get() = findViewById(R.id.login_a_tv_check)!!
val Activity.login_a_btn_confim: Button get() = findViewById(R.id.login_a_btn_confim)!!
val Activity.login_a_cb_secret_user: CheckBox get() = findViewById(R.id.login_a_cb_secret_user)!!
val Activity.login_a_tv_secret: TextView get() = findViewById(R.id.login_a_tv_secret)!!
val Activity.login_a_iv_wechat: ImageView get() = findViewById(R.id.login_a_iv_wechat)!!
val Activity.login_a_iv_weibo: ImageView get() = findViewById(R.id.login_a_iv_weibo)!!
