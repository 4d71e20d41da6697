// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_processing.
package kotlinx.android.synthetic.main.activity_processing

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Looked up on every access and throwing when missing, whereas the plugin caches each view and
 * returns null.
 */
val Activity.toolbar_title: TextView get() = findViewById(R.id.toolbar_title)!!
val Activity.toolbar_layout_iv_exit: ImageView get() = findViewById(R.id.toolbar_layout_iv_exit)!!
val Activity.list_error_iv_image: ImageView get() = findViewById(R.id.list_error_iv_image)!!
val Activity.list_error_tv_text: TextView get() = findViewById(R.id.list_error_tv_text)!!
val Activity.processing_a_swipe_refresh: SmartRefreshLayout get() = findViewById(R.id.processing_a_swipe_refresh)!!
val Activity.processing_a_rv_list: RecyclerView get() = findViewById(R.id.processing_a_rv_list)!!
val Activity.processing_a_fab_camera: View get() = findViewById(R.id.processing_a_fab_camera)!!
val Activity.processing_a_fab_alum: View get() = findViewById(R.id.processing_a_fab_alum)!!
