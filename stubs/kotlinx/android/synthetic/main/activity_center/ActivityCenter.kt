// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_center.
package kotlinx.android.synthetic.main.activity_center

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Every access runs findViewById again and throws on a missing id, unlike the plugin, which caches
 * each view and returns null.
 */
val Activity.center_a_sr_list: SmartRefreshLayout get() = findViewById(R.id.center_a_sr_list)!!
val Activity.center_list: RecyclerView get() = findViewById(R.id.center_list)!!
val Activity.center_error: TextView get() = findViewById(R.id.center_error)!!
val Activity.center_head: ImageView get() = findViewById(R.id.center_head)!!
val Activity.center_nick: TextView get() = findViewById(R.id.center_nick)!!
val Activity.center_a_head_desc: TextView get() = findViewById(R.id.center_a_head_desc)!!
val Activity.center_a_head_follow_title: TextView get() = findViewById(R.id.center_a_head_follow_title)!!
val Activity.center_a_head_follow_value: TextView get() = findViewById(R.id.center_a_head_follow_value)!!
val Activity.center_a_head_follower_title: TextView get() = findViewById(R.id.center_a_head_follower_title)!!
val Activity.center_a_head_follower_value: TextView get() = findViewById(R.id.center_a_head_follower_value)!!
