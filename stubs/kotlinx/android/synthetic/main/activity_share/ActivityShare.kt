// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_share.
package kotlinx.android.synthetic.main.activity_share

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravivex.cherry.R

/**
 * Each read repeats the lookup and throws on a missing view; the plugin caches views and returns
 * null.
 */
val Activity.center_share_iv_background: ImageView get() = findViewById(R.id.center_share_iv_background)!!
val Activity.center_share_iv_qrcode: ImageView get() = findViewById(R.id.center_share_iv_qrcode)!!
val Activity.center_share_tv_temp_type: TextView get() = findViewById(R.id.center_share_tv_temp_type)!!
val Activity.center_share_tv_temp_value: TextView get() = findViewById(R.id.center_share_tv_temp_value)!!
val Activity.center_share_tv_temp_unit: TextView get() = findViewById(R.id.center_share_tv_temp_unit)!!
val Activity.center_share_tv_content: TextView get() = findViewById(R.id.center_share_tv_content)!!
val Activity.share_a_tv_share: TextView get() = findViewById(R.id.share_a_tv_share)!!
val Activity.share_a_view_show: View get() = findViewById(R.id.share_a_view_show)!!
