package com.dravivex.cherry.ui.activity.bluetools

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonParser
import com.junkchen.blelib.BleService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityDetectionBleTest {
    @get:Rule val settled = Settled()
    @Test
    fun scanFindsTheThermometerReadingsShowAndChartAndSaveReachesTheServer() {
        val server = TestServer.server
        MyApplication.lkmdTok = server.sessionFor("13900000140")
        LocationClient.setLocation(BDLocation().apply { latitude = 30.5; longitude = 114.3; addrStr = "1 Lake Road"; locationDescribe = "by the lake" })
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(BleService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
        val thermometer = BleThermometer()
        val screen = Robolectric.buildActivity(ActivityDetectionBle::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.measure_bt_a_iv_click_img).performClick()
        thermometer.advertise()
        // The phone writes its clock, then asks for readings half a second later.
        idleUntil { thermometer.notifying }
        assertEquals(7, thermometer.clockWritten!!.size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.measure_bt_a_dialog_tv_type1).performClick()
        // One reading at a time, as the thermometer sends them.
        listOf(36.5, 37.1, 36.8).forEach { thermometer.send(it); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("36.8", screen.findViewById<TextView>(R.id.measure_bt_a_tv_temp_value).text.toString())
        val chart = screen.findViewById<LineChart>(R.id.measure_bt_a_lc_data_map)
        assertEquals(3, chart.data.entryCount)
        // The time axis labels each reading with its clock time.
        val x = chart.data.dataSets[0].getEntryForIndex(0).x
        val hhmmss = String.format(java.util.Locale.US, "%.4f", x).split(".")
        assertEquals(hhmmss[0] + ":" + hhmmss[1].substring(0, 2) + ":" + hhmmss[1].substring(2),
            chart.xAxis.valueFormatter.getFormattedValue(x, chart.xAxis))

        screen.findViewById<View>(R.id.measure_bt_a_tv_save).performClick()
        // Once the server has taken the highest reading, the phone lets the thermometer go.
        idleUntil { !shadowOf(thermometer.gatt).isConnected }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(JsonParser.parseString(server.stateJson()).asJsonObject["readings"].asJsonArray.map { it.asJsonObject }
            .any { it["data"].asDouble == 37.1 && it["type"].asInt == 101 && it["addr"]?.asString == "1 Lake Road" })
    }
}
