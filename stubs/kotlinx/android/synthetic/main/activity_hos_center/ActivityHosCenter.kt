// Stands in for the code that the Kotlin Android Extensions plugin generates for layout activity_hos_center.
package kotlinx.android.synthetic.main.activity_hos_center

import android.app.Activity
import com.dravivex.cherry.R
import com.github.mikephil.charting.charts.LineChart
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

val Activity.hos_center_a_sr_list: SmartRefreshLayout get() = findViewById(R.id.hos_center_a_sr_list)!!
val Activity.hos_center_list: SwipeRecyclerView get() = findViewById(R.id.hos_center_list)!!
val Activity.hos_center_line_chart: LineChart get() = findViewById(R.id.hos_center_line_chart)!!
