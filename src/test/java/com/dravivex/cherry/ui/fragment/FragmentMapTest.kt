/*
 * Tests the map fragment and its marker list adapter. The first test seeds two users' temperature
 * readings on the test server, fixes the phone's location and hosts the fragment in a bare
 * activity. It then taps the one marker to open a dialog whose pager lists that user's readings,
 * drags the map away and recentres it with the floating bar. The second test binds one view holder
 * first to a high reading and then to a normal one, to show that reused rows reset the warning and
 * text colour.
 */
package com.dravivex.cherry.ui.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.TextureMapView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.adapter.AdapterMapMarket
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.SingleTempMapBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FragmentMapTest {
    @get:Rule val settled = Settled()
    /**
     * Sends down, an optional move 20 ms later, and up at 50 ms as one gesture; a move is sent
     * only when toX differs from x.
     */
    private fun touch(view: TextureMapView, x: Float, y: Float, toX: Float = x, toY: Float = y) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (toX != x) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun markersComeFromTheRegionShownAndAMarkerShowsThatUsersReadings() {
        val server = TestServer.server
        // Only this reading lies at the fix given to LocationClient below. The other is far off,
        // so the wait for exactly one overlay depends on that distance.
        server.addReading("13900000381", """{"type":1,"data":37.2,"tpstr":"","msg":"","loc":{"lon":98.7654,"lat":12.3456}}""")
        server.addReading("13900000382", """{"type":1,"data":36.4,"loc":{"lon":100.0,"lat":20.0}}""")
        MyApplication.lkmdTok = server.sessionFor("13900000380")
        // The location is set before the fragment is added, so the map first opens centred on this
        // fix.
        LocationClient.setLocation(BDLocation().apply { latitude = 12.3456; longitude = 98.7654 })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentMap.newInstance()).commitNow()
        val map = host.findViewById<TextureMapView>(R.id.map_mapview)
        // The map opens on the phone's fix; only the reading inside the coordinates it shows gets a marker.
        idleUntil { map.width > 0 && map.map.overlays.size == 1 }
        // While the map is centred on the fix, the single marker lies at the view's centre, so
        // this tap two pixels above it hits that marker.
        touch(map, map.width / 2f, map.height / 2f - 2)
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.mapovaerlay_viewpager)
        idleUntil { pager.childCount > 0 }
        val list = pager.getChildAt(0).findViewById<RecyclerView>(R.id.mapoverlay_list)
        idleUntil { list.childCount > 0 }
        // One item, the reading of the user at the fix; the far user's reading is not in this
        // list.
        assertEquals(1, list.adapter!!.itemCount)
        // The 37.2 reading is shown with two decimals.
        assertEquals("37.20", list.getChildAt(0).findViewById<TextView>(R.id.marketlist_temvalue).text.toString())
        // Dragged away, "locate me" brings the map back to the fix.
        touch(map, 100f, 100f, 200f, 200f)
        // A 100-pixel drag on both axes moves the centre further than the 0.0001-degree tolerance.
        assertNotEquals(12.3456, map.mapStatus.target.latitude, 0.0001)
        host.findViewById<View>(R.id.map_floatingbar).performClick()
        assertEquals(12.3456, map.mapStatus.target.latitude, 0.0001)
    }

    @Test
    fun aRowReusedForANormalReadingDropsTheWarning() {
        val ctx = RuntimeEnvironment.getApplication()
        val bean = { json: String -> Gson().fromJson(json, SingleTempMapBean::class.java) }
        // 38.2 is expected to raise the warning and 36.4 is not, so binding position 1 after 0
        // checks that the row is reset.
        val adapter = AdapterMapMarket(ctx, arrayListOf(bean("""{"type":1,"data":38.2}"""), bean("""{"type":1,"data":36.4}""")))
        // The FrameLayout only serves as the parent for inflating the row, with view type 0.
        val holder = adapter.onCreateViewHolder(FrameLayout(ctx), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.warning.visibility)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.warning.visibility)
        assertEquals(ctx.getColor(R.color.colorGray3A), holder.temValue.currentTextColor)
    }
}
