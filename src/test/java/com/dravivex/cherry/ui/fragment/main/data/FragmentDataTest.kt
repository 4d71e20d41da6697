/*
 * Robolectric tests drive ActivityMain's data tab against the shared TestServer. Each test seeds
 * readings, follows or a hospital login, opens the screen with openMain and then polls with
 * idleUntil, calling frames() on each poll, until the views show what was seeded. Feed tests reach
 * page 0 through the feed helper. The my-temperature tests press the date button to step the
 * chart's range and compare its entry count with the seeded readings inside that range. Screens
 * the tab starts are built from the intent returned by started.
 */
package com.dravivex.cherry.ui.fragment.main.data

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.ReadingFixtures
import com.dravivex.cherry.ReadingFixtures.texts
import com.dravivex.cherry.Settled
import com.dravivex.cherry.adapter.AdapterMyTemHos
import com.dravivex.cherry.dbutils.mytem.MyTemMarketView
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.frames
import com.dravivex.cherry.openMain
import com.dravivex.cherry.started
import com.dravivex.cherry.global.getMonthStartAndEndDate
import com.dravivex.cherry.global.getQuarterStartAndEndDate
import com.dravivex.cherry.global.getTimeOfYearStart
import com.dravivex.cherry.global.getWeekStartandEndDate
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.ui.activity.ShowImageActivity
import com.dravivex.cherry.ui.activity.center.ActivityCenter
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.fragment.main.data.mytem.FragmentMyTem
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** The data tab of ActivityMain: the feed (page 0) and my temperatures (page 1). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class FragmentDataTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so every seeded datetime is an offset from that
     * test's start: now - 60_000 is one minute earlier.
     */
    private val now = System.currentTimeMillis()

    /**
     * Taps the feed's tab, then waits for exactly rows children, so a row too many keeps the wait
     * going just as a row too few does.
     */
    private fun feed(main: ActivityMain, rows: Int): RecyclerView {
        main.findViewById<View>(R.id.data_first_str).performClick()
        val rv = main.findViewById<RecyclerView>(R.id.attention_f_rv_list)
        idleUntil { frames(); rv.childCount == rows }
        return rv
    }

    /** Followed users' latest readings, a praise, the count it adds, the head to that user's centre. */
    @Test
    fun feed() {
        // This reading is one minute old and has a message, while the user's own reading below is
        // two minutes old, so row 0 must hold this newer one.
        server.addReading("13700150002", """{"type":1,"data":37.2,"datetime":${now - 60_000},"msg":"fine"}""")
        server.addReading("13700150001", """{"type":1,"data":36.5,"datetime":${now - 120_000}}""")
        server.follow("13700150001", "13700150002")
        ReadingFixtures.userLogin("13700150001")
        // The nick is set on the server with that user's own session, so the name in row 0 comes
        // from the server.
        ReadingFixtures.post("cherry/user/c-uinfo", """{"nick":"Lily"}""", server.sessionFor("13700150002"))
        val main = openMain()
        var rv = feed(main, 2)
        assertTrue(texts(rv.getChildAt(0)).containsAll(listOf("Lily", "37.20", "fine")))
        assertTrue(texts(rv.getChildAt(1)).contains("36.50"))

        rv.getChildAt(0).findViewById<View>(R.id.layout_attention_dzimg).performClick()
        idleUntil {
            frames()
            shadowOf(rv.getChildAt(0).findViewById<ImageView>(R.id.layout_attention_dzimg).drawable).createdFromResId == R.mipmap.attention_f_parse_img_1
        }
        // The adapter is kept so the wait can tell that the refresh built a new one before row 0
        // is used again.
        val before = rv.adapter
        main.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh).autoRefresh()
        idleUntil { frames(); rv.adapter !== before && rv.childCount == 2 }
        rv.getChildAt(0).findViewById<View>(R.id.layout_attention_head).performClick()
        val center = Robolectric.buildActivity(ActivityCenter::class.java, started(ActivityCenter::class.java)).setup().get()
        assertEquals("Lily", center.findViewById<TextView>(R.id.center_nick).text.toString())
        val praise = center.findViewById<TextView>(R.id.center_a_head_follow_value)
        // The praise given before the refresh must show as 1 on the centre screen.
        idleUntil { frames(); praise.text.toString() == "1" }

        // Row 1 is the logged-in user's own reading, and its head puts 12605 under select type
        // key.
        rv.getChildAt(1).findViewById<View>(R.id.layout_attention_head).performClick()
        assertEquals(12605, started(ActivityCenter::class.java).getBundleExtra("bundle attentionadapter to center")!!.getInt("select type key"))
    }

    /** A reading's picture opens full screen and a tap closes it. */
    @Test
    fun picture() {
        // The picture is a file the test server serves, so there is a real image to load.
        server.addReading("13700250002", """{"type":1,"data":36.8,"datetime":$now,"img":"${server.url()}/files/template-0.png"}""")
        server.follow("13700250001", "13700250002")
        ReadingFixtures.userLogin("13700250001")
        val rv = feed(openMain(), 1)
        rv.getChildAt(0).findViewById<View>(R.id.layout_attention_background).performClick()
        val show = Robolectric.buildActivity(ShowImageActivity::class.java, started(ShowImageActivity::class.java)).setup().get()
        val pic = show.findViewById<ImageView>(R.id.show_image_a_iv_show_pic)
        // Resource id -1 means the drawable was not made from an app resource, so the wait ends
        // once the served picture is on screen.
        idleUntil { frames(); pic.drawable is BitmapDrawable && shadowOf(pic.drawable).createdFromResId == -1 }
        pic.performClick()
        assertTrue(show.isFinishing)
    }

    /** My latest reading and its day chart, then each step of the range holds the readings the server has in it. */
    @Test
    fun myTemperatures() {
        val phone = "13700170001"
        // Seven readings lie 0, 1, 8, 40, 100, 200 and 400 days back, each also a minute before
        // now, so longer ranges can take in more of them.
        val times = listOf(0L, 1, 8, 40, 100, 200, 400).map { now - 60_000 - it * 86_400_000L }
        // Values rise by 0.1 per index, from 36.1 for the newest to 36.7 for the oldest, so the
        // latest row reads 36.10.
        times.forEachIndexed { i, t -> server.addReading(phone, """{"type":1,"data":${36.1 + i / 10.0},"datetime":$t}""") }
        ReadingFixtures.userLogin(phone)
        val main = openMain()
        val row = main.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)
        val chart = main.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)
        val title = main.findViewById<TextView>(R.id.mytem_f_tv_date)
        idleUntil { frames(); row.childCount == 1 && chart.data != null }
        assertEquals("36.10", row.getChildAt(0).findViewById<TextView>(R.id.layout_mytem_tem).text.toString())
        // A tapped point's marker names its time.
        val point = chart.data.dataSets[0].getEntryForIndex(0)
        // The chart fills its marker while drawing, so after the highlight the chart is drawn into
        // an off-screen bitmap of its own size.
        chart.highlightValue(Highlight(point.x, point.y, 0))
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        val marked = chart.marker.findViewById<TextView>(R.id.tvContent).text.toString()
        // The marker shows the time as H:mm:ss, a line break, then the value; startsWith allows
        // any number of decimals after 36.1.
        assertTrue(marked, marked.startsWith(SimpleDateFormat("H:mm:ss", Locale.CHINA).format(times[0]) + "\n36.1"))

        // Ranges start from the newest reading's day, not from today; the two differ when the test
        // runs in the minute after midnight.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(times[0])
        // The pairs follow the order in which the date button cycles from the opening day view,
        // and each holds its range start.
        val steps = listOf(
            R.string.week to getWeekStartandEndDate(date), R.string.month to getMonthStartAndEndDate(date),
            R.string.quarter to getQuarterStartAndEndDate(date), R.string.year to getTimeOfYearStart(),
            R.string.day to SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)!!.time)
        // Counts readings at or after the range start but never before this year's start. So the
        // 400-day reading is never counted, and the day range holds only the newest, since the
        // next one is a day and a minute older.
        val held = { beg: Long -> times.count { it >= maxOf(beg, getTimeOfYearStart()) } }
        // The chart opens on the day range, so it holds 1 entry.
        assertEquals(held(steps[4].second), chart.data.entryCount)
        for ((name, beg) in steps) {
            main.findViewById<View>(R.id.mytem_f_iv_date).performClick()
            // The title wait makes sure the chart has switched range before its count is compared.
            idleUntil { frames(); title.text.toString() == app.getString(name) }
            assertEquals(app.getString(name), held(beg), chart.data.entryCount)
        }

        // A newer reading, then a refresh: the next step adds just that one to the year cache.
        server.addReading(phone, """{"type":1,"data":37.0,"datetime":${now - 30_000}}""")
        main.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh).autoRefresh()
        idleUntil { frames(); row.getChildAt(0)?.findViewById<TextView>(R.id.layout_mytem_tem)?.text?.toString() == "37.00" }
        // The loop ended on day, so this press moves to week.
        main.findViewById<View>(R.id.mytem_f_iv_date).performClick()
        idleUntil { frames(); title.text.toString() == app.getString(R.string.week) }
        assertEquals(held(steps[0].second) + 1, chart.data.entryCount)
    }

    /** A week that runs into the next month keeps its points in time order. */
    @Test
    fun weekIntoTheNextMonth() {
        val phone = "13700170002"
        // The last day of a month this year whose week (Monday to Sunday) holds the next month's first day.
        val last = (0..10).map { m -> Calendar.getInstance().apply { set(get(Calendar.YEAR), m, 1, 10, 0, 0)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) } }
            .first { it.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY }.timeInMillis
        // Both readings are at the same time of day, one day apart, one on each side of the month
        // change.
        listOf(last, last + 86_400_000L).forEach { server.addReading(phone, """{"type":1,"data":36.6,"datetime":$it}""") }
        ReadingFixtures.userLogin(phone)
        val main = openMain()
        val chart = main.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)
        idleUntil { frames(); chart.data != null }
        main.findViewById<View>(R.id.mytem_f_iv_date).performClick()
        idleUntil { frames(); main.findViewById<TextView>(R.id.mytem_f_tv_date).text.toString() == app.getString(R.string.week) }
        val set = chart.data.dataSets[0]
        assertEquals(2, set.entryCount)
        assertTrue(set.getEntryForIndex(0).x < set.getEntryForIndex(1).x)
    }

    /** In hospital mode the feed lists the department's patients with their latest readings; a row opens its patient. */
    @Test
    fun department() {
        val token = ReadingFixtures.hospitalLogin()
        // The time is fixed far from today; the two readings below are an hour apart on one
        // patient, 37.1 and then 38.8.
        val t = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2032-01-10 09:30")!!.time
        ReadingFixtures.addPatientReading("04A1B2C3D4E501", t - 3_600_000, 37.1, token)
        ReadingFixtures.addPatientReading("04A1B2C3D4E501", t, 38.8, token)
        val main = openMain()
        main.findViewById<View>(R.id.data_first_str).performClick()
        val rv = main.findViewById<RecyclerView>(R.id.attention_f_rv_list)
        idleUntil { frames(); rv.childCount >= 1 }
        // The expected row is the first entry of the server's own department summary, capped at
        // 50, not a value the test works out itself.
        val latest = ReadingFixtures.detail("hop/q-location-latest-summary", """{"dep":"内科","maxNum":50}""", token)[0].asJsonObject
        assertEquals("张三", latest["name"].asString)
        assertTrue(texts(rv.getChildAt(0)).containsAll(listOf("张三", "%.2f".format(latest["data"].asDouble))))
        rv.getChildAt(0).performClick()
        val bundle = started(ActivityCenter::class.java).getBundleExtra("bundle attentionadapter to center")!!
        assertEquals(200317, bundle.getInt("select type key"))
        assertEquals("P0001", bundle.getString("BUNDLE_QHOSBEAN_KEY"))
    }

    /** In hospital mode my temperatures show my latest recorded reading; a tap draws its day, labelled by time. */
    @Test
    fun hospitalMyTemperatures() {
        val token = ReadingFixtures.hospitalLogin()
        val t = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2033-06-01 16:05")!!.time
        // The readings are 8, 4 and 0 hours before 16:05, valued 38.5, 37.5 and 36.5, so the
        // newest has the lowest value and the row must read 36.50.
        listOf(8, 4, 0).forEach { ReadingFixtures.addPatientReading("04A1B2C3D4E503", t - it * 3_600_000L, 36.5 + it / 4.0, token) }
        val main = openMain()
        val row = main.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)
        idleUntil { frames(); row.childCount == 1 }
        assertEquals("36.50", row.getChildAt(0).findViewById<TextView>(R.id.layout_mytem_tem).text.toString())
        row.getChildAt(0).performClick()
        val chart = main.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)
        idleUntil { frames(); chart.data?.entryCount == 3 }
        val set = chart.data.dataSets[0]
        // The axis turns x back into a time with no leading zero: 16:05 less 8 hours is 8:05:00,
        // and less 4 hours is 12:05:00.
        assertEquals(listOf("8:05:00", "12:05:00", "16:05:00"),
            (0 until 3).map { chart.xAxis.valueFormatter.getFormattedValue(set.getEntryForIndex(it).x, chart.xAxis) })
    }

    /** A reply without a list shows the placeholder; a body reading of type 101 is labelled as one. */
    @Test
    fun hospitalReplyWithoutListAndType101Row() {
        ReadingFixtures.hospitalLogin()
        val main = openMain()
        val row = main.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)
        idleUntil { frames(); row.adapter != null }
        // FragmentMyTem sits among the child fragments of the main screen's fragments; single
        // fails unless exactly one is found.
        val myTem = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<FragmentMyTem>().single()
        // A null list with an empty message is the reply without a list, and the chart container
        // must stay visible afterwards.
        myTem.mRequestSucceed(null, "")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mytem_f_cl_linchart).visibility)
        val bean = { type: Int -> Gson().fromJson("""{"type":$type,"data":36.6,"datetime":$now}""", BeanSummaryCB.DetailBean::class.java) }
        val adapter = AdapterMyTemHos(app, arrayListOf(bean(101), bean(5)))
        // One holder is rebound for both rows, so the second bind must clear the label the first
        // one set.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(app.getString(R.string.body_temperature), holder.temType.text.toString())
        adapter.onBindViewHolder(holder, 1)
        assertEquals("", holder.temType.text.toString())
    }

    /** A chart marker without its chart reads the time from x, also where the decimal separator is a comma. */
    @Test
    fun markerTimeWithACommaLocale() {
        val saved = Locale.getDefault()
        // The default locale is process-wide. German uses a comma as its decimal separator, and
        // the finally block restores the saved locale for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            val marker = MyTemMarketView(app, R.layout.layout_mytem_market)
            marker.refreshContent(Entry(14.053f, 36.5f), null)
            val text = marker.findViewById<TextView>(R.id.tvContent).text.toString()
            assertTrue(text, text.startsWith("14:05:30\n"))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
