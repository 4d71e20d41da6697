/*
 * Checks the hospital patient detail screen started through ActivityHosCenter.start. Its line
 * chart and swipe list load from the hospital server, grow on load-more and shrink on a
 * swipe-delete. A refresh returns them to the overview, and a row tap narrows them to a single
 * day. Chart data and row counts are read after each step, and a recording Canvas collects the
 * axis labels the chart draws. A depth-first view search finds either the row content or the swipe
 * menu item, since the swipe layout wraps both.
 */
package com.dravivex.cherry.ui.activity.center

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dravivex.cherry.R
import com.dravivex.cherry.ReadingFixtures
import com.dravivex.cherry.Settled
import com.dravivex.cherry.frames
import com.dravivex.cherry.idleUntil
import com.github.mikephil.charting.charts.LineChart
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ActivityHosCenterTest {
    @get:Rule val settled = Settled()
    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Depth-first, parent before children; the lazy sequence stops at the first child subtree with
     * a match, and null means no view in the tree passes.
     */
    private fun first(v: View, test: (View) -> Boolean): View? = if (test(v)) v
        else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { first(v.getChildAt(it), test) }.firstOrNull() else null

    /** A tap on the row's content (the swipe layout wraps it). */
    private fun tapRow(list: SwipeRecyclerView, i: Int) = first(list.getChildAt(i)) { it.hasOnClickListeners() && it.tag !is SwipeMenuBridge }!!.performClick()

    /** Started with the extras it reads, the patient's chart and list, the next page, swipe-delete and one day. */
    @Test
    fun patientDetail() {
        val token = ReadingFixtures.hospitalLogin()
        // 25 readings an hour apart, newest 2031-03-05 10:00: 11 on 03-05, 14 on 03-04.
        val newest = day.parse("2031-03-05 10:00:00")!!.time
        val times = (0 until 25).map { newest - it * 3_600_000L }
        // i % 10 / 10.0 groups as (i % 10) / 10.0, so i = 0 gives 36.0, i = 9 gives 36.9 and i =
        // 10 starts again at 36.0; any 20 consecutive readings therefore span 36.0 to 36.9.
        times.forEachIndexed { i, t -> ReadingFixtures.addPatientReading("04A1B2C3D4E502", t, 36.0 + i % 10 / 10.0, token) }

        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity under test is then built from the intent start() handed to the caller, not
        // one the test makes, so the bundle travels as the app packs it.
        ActivityHosCenter.start(caller, Bundle().apply { putInt("select type key", 200317); putString("BUNDLE_QHOSBEAN_KEY", "P0002") })
        val activity = Robolectric.buildActivity(ActivityHosCenter::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = activity.findViewById<SwipeRecyclerView>(R.id.hos_center_list)
        val chart = activity.findViewById<LineChart>(R.id.hos_center_line_chart)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.hos_center_a_sr_list)
        idleUntil { frames(); list.adapter?.itemCount == 20 }
        assertEquals(20, chart.data.entryCount)
        assertEquals(36.0f, chart.data.yMin, 0.01f)
        assertEquals(36.9f, chart.data.yMax, 0.01f)
        // The overview's x-axis (MMdd.HH) labels only the ticks that are a time: 03-04 15h and 03-05 10h, not those between.
        val drawn = ArrayList<String>()
        // A Canvas over a bitmap of the chart's size whose drawText only records the string, so
        // labels can be compared without looking at pixels.
        chart.draw(object : Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn.add(text) }
        })
        // Keeping only labels that are empty or end in h leaves just the x-axis slots.
        assertEquals(listOf("03-04 15h", "", "", "", "", "03-05 10h"), drawn.filter { it.isEmpty() || it.endsWith("h") })

        refresh.autoLoadMore()
        idleUntil { frames(); list.adapter?.itemCount == 25 }
        assertEquals(25, chart.data.entryCount)

        // Swipe the newest row open and tap its delete item, then confirm.
        list.smoothOpenRightMenu(0)
        frames()
        first(list.getChildAt(0)) { it.tag is SwipeMenuBridge }!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.simple_dialog_tv_button1).performClick()
        idleUntil { frames(); list.adapter?.itemCount == 24 }
        assertEquals(24, chart.data.entryCount)
        // Asks for the summary from 30 hours before the newest reading, which covers all 25; the
        // number of datetime keys in the raw reply (split size minus one) counts the readings
        // left.
        assertEquals(24, ReadingFixtures.post("hop/q-pat-summary", """{"patPin":"P0002","maxNum":100,"beg":${newest - 30 * 3_600_000L}}""", token).first.split("datetime").size - 1)

        // Back to the overview by pulling; then a row opens its day: 03-05 without the deleted 10:00 reading.
        refresh.autoRefresh()
        idleUntil { frames(); list.adapter?.itemCount == 20 }
        tapRow(list, 0)
        // The newest day held eleven hourly readings; with the newest deleted, ten remain, so the
        // x axis runs from index 0 to 9.
        idleUntil { frames(); list.adapter?.itemCount == 10 }
        assertEquals(10, chart.data.entryCount)
        assertEquals(9.0f, chart.data.xMax, 0.001f)
        // In the one-day view a further row tap opens nothing and shows the toast instead.
        tapRow(list, 0)
        assertEquals("下拉返回总览", ShadowToast.getTextOfLatestToast())
    }
}
