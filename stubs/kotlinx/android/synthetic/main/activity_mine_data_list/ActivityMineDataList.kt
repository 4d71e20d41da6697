// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_mine_data_list.
package kotlinx.android.synthetic.main.activity_mine_data_list

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R

val Activity.my_data_list_a_rc_list: RecyclerView get() = findViewById(R.id.my_data_list_a_rc_list)!!
val Activity.my_data_list_a_ll_error: LinearLayout get() = findViewById(R.id.my_data_list_a_ll_error)!!
val Activity.my_data_list_a_iv_error_image: ImageView get() = findViewById(R.id.my_data_list_a_iv_error_image)!!
val Activity.my_data_list_a_rrtv_error_text: TextView get() = findViewById(R.id.my_data_list_a_rrtv_error_text)!!
