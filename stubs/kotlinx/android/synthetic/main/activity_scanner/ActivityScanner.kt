// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_scanner.
package kotlinx.android.synthetic.main.activity_scanner

import android.app.Activity
import android.view.View
import com.dravivex.cherry.R

val Activity.scanner_a_toolbar: View get() = findViewById(R.id.scanner_a_toolbar)!!
