package com.dravivex.cherry.ui.activity.bluetools

import android.content.ComponentName
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.bleUtil.Thermometer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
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
        val screen = open("13900000140")
        connect(screen)
        assertEquals(7, thermometer.clockWritten!!.size)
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

        save(screen)
        assertTrue(JsonParser.parseString(server.stateJson()).asJsonObject["readings"].asJsonArray.map { it.asJsonObject }
            .any { it["data"].asDouble == 37.1 && it["type"].asInt == 101 && it["addr"]?.asString == "1 Lake Road" })
    }

    /** A body reading above 38 is shown in the warning colour and vibrates the phone. */
    @Test
    fun highBodyReadingWarns() {
        val screen = open("13900000141")
        connect(screen)
        thermometer.send(38.45)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ContextCompat.getColor(screen, R.color.colorToolbar),
            screen.findViewById<TextView>(R.id.measure_bt_a_tv_temp_value).currentTextColor)
        assertEquals(150L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
    }

    /** After a save, one tap on search starts the next session, whose chart and saved reading are its own. */
    @Test
    fun sessionAfterASaveStartsWithOneTapAndIsSavedOnItsOwn() {
        val phone = "13900000142"
        val screen = open(phone)
        connect(screen)
        thermometer.send(36.4)
        shadowOf(Looper.getMainLooper()).idle()
        save(screen)

        connect(screen)
        thermometer.send(37.3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, screen.findViewById<LineChart>(R.id.measure_bt_a_lc_data_map).data.entryCount)
        save(screen)
        val state = JsonParser.parseString(server.stateJson()).asJsonObject
        val user = state["users"].asJsonArray.map { it.asJsonObject }.single { it["phone"] == JsonPrimitive(phone) }["_id"]
        assertEquals(listOf(36.4, 37.3), state["readings"].asJsonArray.map { it.asJsonObject }
            .filter { it["uoid"] == user }.map { it["data"].asDouble })
    }

    /** A reading saved before the first location fix goes to the server without a place. */
    @Test
    fun saveBeforeALocationFix() {
        val screen = open("13900000143", fix = false)
        connect(screen)
        thermometer.send(36.9)
        shadowOf(Looper.getMainLooper()).idle()
        save(screen)
        assertTrue(JsonParser.parseString(server.stateJson()).asJsonObject["readings"].asJsonArray.map { it.asJsonObject }
            .any { it["data"].asDouble == 36.9 && it["type"].asInt == 101 })
    }

    /** A health thermometer measurement: flags, the 4-byte FLOAT temperature, then the time stamp and type if flagged. */
    @Test
    fun thermometerMeasurementDecodes() {
        // 36.60 ℃ (mantissa 3660, exponent -2), no other field.
        assertEquals("36.6", Thermometer("000005" + "004C0E00FF").getJSON().getString("tmp"))
        // 98.60 ℉ with the time stamp 2024-03-05 08:09:10 and type 2.
        val f = Thermometer("00000D" + "07842600FF" + "E807030508090A" + "02").getJSON()
        assertEquals("37.0", f.getString("tmp"))
        assertEquals("2024-03-05 08:09:10", f.getString("timestamp"))
        assertEquals(2, f.getInt("bodytype"))
    }

    private val server = TestServer.server
    private val thermometer = BleThermometer()

    /** The screen as the app opens it, logged in as [phone], with a location fix and the Bluetooth service to bind. */
    private fun open(phone: String, fix: Boolean = true): ActivityDetectionBle {
        MyApplication.lkmdTok = server.sessionFor(phone)
        LocationClient.setLocation(if (!fix) null else BDLocation().apply { latitude = 30.5; longitude = 114.3; addrStr = "1 Lake Road"; locationDescribe = "by the lake" })
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(BleService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
        val screen = Robolectric.buildActivity(ActivityDetectionBle::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** A tap on search; the thermometer answers, then body temperature is chosen in the type dialog. */
    private fun connect(screen: ActivityDetectionBle) {
        val dialogs = ShadowDialog.getShownDialogs().size
        screen.findViewById<View>(R.id.measure_bt_a_iv_click_img).performClick()
        thermometer.advertise()
        // The phone writes its clock, then asks for readings half a second later.
        idleUntil { thermometer.notifying && ShadowDialog.getShownDialogs().size > dialogs }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.measure_bt_a_dialog_tv_type1).performClick()
    }

    /** The save tap: once the server has taken the highest reading, the phone lets the thermometer go. */
    private fun save(screen: ActivityDetectionBle) {
        screen.findViewById<View>(R.id.measure_bt_a_tv_save).performClick()
        idleUntil { !shadowOf(thermometer.gatt).isConnected }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
