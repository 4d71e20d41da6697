// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_prompt_temp.
package kotlinx.android.synthetic.main.activity_prompt_temp

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.dravivex.cherry.R

/**
 * Uncached, and throws when absent; the plugin caches views and yields null.
 */
val Activity.prompt_nick_a_include_tools: View get() = findViewById(R.id.prompt_nick_a_include_tools)!!
val Activity.prompt_nick_a_sw_open: Switch get() = findViewById(R.id.prompt_nick_a_sw_open)!!
val Activity.prompt_nick_a_tv_unit: TextView get() = findViewById(R.id.prompt_nick_a_tv_unit)!!
val Activity.prompt_nick_a_et_input: EditText get() = findViewById(R.id.prompt_nick_a_et_input)!!
val Activity.prompt_nick_a_tv_error_tips: TextView get() = findViewById(R.id.prompt_nick_a_tv_error_tips)!!
