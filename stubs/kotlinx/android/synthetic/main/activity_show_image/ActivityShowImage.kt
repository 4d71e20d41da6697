// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_show_image.
package kotlinx.android.synthetic.main.activity_show_image

import android.app.Activity
import android.widget.ImageView
import com.dravivex.cherry.R

val Activity.show_image_a_iv_show_pic: ImageView get() = findViewById(R.id.show_image_a_iv_show_pic)!!
