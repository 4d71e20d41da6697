/*
 * Drives the NFC measurement screen as a user reaches it: launching ActivityMain, skipping its
 * splash and dispatching simulated thermometer tags through the shadow NFC adapter. Thermometer
 * builds each tag from a target temperature and computes the value the formula gives for its raw
 * counts. Assertions compare screen text with shown(value) instead of a fixed string. Saves, binds
 * and patient look-ups reach the shared test server, whose state JSON readingsOf reads back. login
 * and hospitalLogin put a session straight into MyApplication and SpUtils. Before each test NFC is
 * enabled, the sounds are registered, the location cleared and the activity list emptied.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.os.Vibrator
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.NfcMeasureUtil
import com.dravivex.cherry.dbutils.NfcUtils
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.ActivityCollector
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.BeanCRecord
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.BeanQPatientTagId
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import device.NfcThermometerTag
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.util.Random
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MeasureActivityTest {
    @get:Rule val settled = Settled()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by open() every time, so it is the last main screen built; the exit test reads its tab.
     */
    private lateinit var main: ActivityMain

    @Before
    fun phone() {
        // Accessed only for its initialization; the value is not kept.
        TestServer.server
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // Each sound resource is registered with a 200 ms duration, without which the shadow media
        // player cannot prepare it.
        for (id in intArrayOf(R.raw.response_measure, R.raw.error_measure)) ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$id")), ShadowMediaPlayer.MediaInfo(200, 0))
        // Clears any location a previous test set, so only the location test has a fix.
        LocationClient.setLocation(null)
        // Emptied so activities from earlier tests are not in the app's activity list.
        ActivityCollector.activityList.clear()
    }

    /** A body tag's reading with the high-temperature tip; a wrist tag's reading plus the q-t-map offset. */
    @Test
    fun bodyAndWristTagsShowTheFormulaValueWithTheRangeTip() {
        SpUtils.putBoolean(app, "SP_HIGH_TEMP_VO", true)
        val a = open()
        // The computed value is not exactly 38.9 because the ADC counts are rounded, hence the
        // 0.05 check before the screen is compared with it.
        val body = Thermometer(1, 38.9)
        touch(body.tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        assertTrue(abs(body.value - 38.9) < 0.05)
        assertEquals(shown(body.value), a.text(R.id.measure_fztv_temp) + a.text(R.id.measure_fztv_unit))
        assertEquals(app.getString(R.string.static_string_temp_value_body_high), a.text(R.id.measure_nfc_a_tv_temp_tips))
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), a.findViewById<TextView>(R.id.measure_fztv_temp).currentTextColor)
        // The high reading vibrates for 300 ms.
        assertEquals(300L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)

        val wrist = Thermometer(2, 34.6)
        touch(wrist.tag)
        // The wrist value is cut to two decimals, 1.8 is added and the sum is cut again: a value
        // of 34.617 becomes 34.61, then 36.41, shown as 36.41℃.
        val wri = BigDecimal(wrist.value.toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        val expected = shown(BigDecimal((wri + 1.8).toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble())
        idleUntil { a.text(R.id.measure_fztv_temp) + a.text(R.id.measure_fztv_unit) == expected }
        assertEquals("", a.text(R.id.measure_nfc_a_tv_temp_tips))
    }

    /** A normal body reading is judged in the unit it is shown in, so it gets no range tip. */
    @Test
    fun fahrenheitBodyReadingGetsNoRangeTip() {
        SpUtils.putInt(app, "degreeCelsiusInt", 1)
        val a = open()
        // 36.9 is in the normal range, so no tip should appear even though the number is shown in
        // Fahrenheit.
        touch(Thermometer(1, 36.9).tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        assertTrue(a.text(R.id.measure_fztv_unit).endsWith("℉"))
        assertEquals("", a.text(R.id.measure_nfc_a_tv_temp_tips))
    }

    /** The settings sheet's fix stores the reference pair; the next wrist reading is corrected by it. */
    @Test
    fun fixStoresTheCalibrationThatLaterWristReadingsUse() {
        val a = open()
        val first = Thermometer(2, 34.6)
        touch(first.tag)
        // The settings button only shows once a tag has been read, so both conditions are waited
        // on before the sheet is opened.
        idleUntil { a.findViewById<View>(R.id.measure_iv_settings).isShown && a.text(R.id.measure_fztv_temp).isNotEmpty() }
        a.findViewById<View>(R.id.measure_iv_settings).performClick()
        dialog().findViewById<View>(R.id.measure_l_tv_fix).performClick()
        dialog().findViewById<EditText>(R.id.dialog_measure_edt_w).setText("36.5")
        dialog().findViewById<View>(R.id.dialog_measure_iv_submit).performClick()
        // The fix shows the entered reference value at once.
        assertEquals("36.50℃", a.text(R.id.measure_fztv_temp) + a.text(R.id.measure_fztv_unit))

        val second = Thermometer(2, 35.4)
        touch(second.tag)
        val ring1 = BigDecimal(first.value.toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        val ring2 = BigDecimal(second.value.toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        val drift = ring2 - ring1
        // The expected value is 36.5 + drift / (2 + |drift|), cut to two decimals. With a drift of
        // 0.80, the correction is 0.80 / 2.8 ≈ 0.2857, giving 36.7857, shown as 36.78℃.
        val expected = shown(BigDecimal((36.5 + drift * (1 / (2 + abs(drift)))).toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble())
        idleUntil { a.text(R.id.measure_fztv_temp) + a.text(R.id.measure_fztv_unit) == expected }
    }

    /** Bind a name, see it listed, unbind it, and the refusal when the device has no free place (806). */
    @Test
    fun bindListUnbindAndFullDevice() {
        // Binding needs a logged-in account, so a session is set first.
        login("13900000001")
        val a = open()
        val t = Thermometer(1, 36.6)
        touch(t.tag)
        // The tag's own q-dev lookup answers first; a second one posted in the same idle would replace it.
        idleUntil { a.findViewById<View>(R.id.measure_iv_settings).isShown && a.viewModel.bindList.value != null }
        bindFromDialog(a, "Grandma")
        idleUntil { a.text(R.id.measure_nfc_a_tv_dev) == "Grandma" }
        assertEquals(app.getString(R.string.mine_f_binding_succeed), ShadowToast.getTextOfLatestToast())

        val list = bindingDialog(a).findViewById<RecyclerView>(R.id.measure_binding_rv_user)
        idleUntil { list.childCount == 1 }
        assertEquals("Grandma", list.getChildAt(0).findViewById<TextView>(R.id.adp_measure_tv_nick).text.toString())
        unbindRow(list, 0)
        idleUntil { list.adapter!!.itemCount == 0 }
        assertEquals(app.getString(R.string.cancel_bind_suc), ShadowToast.getTextOfLatestToast())

        // Three more accounts bind the same device through their own sessions, after which a bind
        // from the dialog is refused with the device-full toast.
        for (phone in listOf("13900000002", "13900000003", "13900000004")) bindAs(phone, t.sn)
        bindFromDialog(a, "Grandpa")
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.bind_full) }

        // In hospital mode the account binds, beside another binder, and unbinds one.
        hospitalLogin()
        val b = open()
        val box = Thermometer(3, 36.6)
        touch(box.tag)
        idleUntil { b.text(R.id.measure_fztv_temp).isNotEmpty() && b.viewModel.bindList.value != null }
        bindFromDialog(b, "Bed15")
        idleUntil { b.text(R.id.measure_nfc_a_tv_dev) == "Bed15" }
        bindAs("13900000005", box.sn)
        val beds = bindingDialog(b).findViewById<RecyclerView>(R.id.measure_binding_rv_user)
        idleUntil { beds.childCount == 2 }
        // Rows are in bind order: the dialog's name first, then the account bound by bindAs, shown
        // under the name bindAs sends, which is its phone.
        assertEquals(listOf("Bed15", "13900000005"), (0..1).map { beds.getChildAt(it).findViewById<TextView>(R.id.adp_measure_tv_nick).text.toString() })
        // Row 0's confirm is left open while row 1 is unbound; the rows shown afterwards start closed.
        beds.getChildAt(0).findViewById<View>(R.id.adp_measure_tv_unbinding).performClick()
        unbindRow(beds, 1)
        idleUntil { beds.adapter!!.itemCount == 1 && beds.childCount == 1 }
        // Unbinding row 1 must not produce the bind-failure toast.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.get_bind_fail) + "-305"))
        assertEquals(View.GONE, beds.getChildAt(0).findViewById<View>(R.id.adp_binding_cl_btn).visibility)
    }

    /**
     * The tag's user id is read with commands the code leaves empty, so the look-up a tag read starts sends an
     * empty id and finds no one; the found and not-found answers are shown here for a seeded patient's tag id and an
     * unknown one, asked on the hospital server as a tag read asks.
     */
    @Test
    fun patientLookUpOnTheHospitalServer() {
        hospitalLogin()
        val a = open()
        // presenter is nullable; the !! fails the test if the screen has not created it.
        a.presenter!!.qPatient(BeanQPatientTagId("04A1B2C3D4E502"), "")
        idleUntil { a.text(R.id.measure_edt_content) == "李四 内科 15" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.measure_nfc_a_sw_is_update_comm).visibility)
        assertEquals(app.getString(R.string.is_update_comm), a.text(R.id.measure_nfc_a_mtv_is_update_comm))
        a.presenter!!.qPatient(BeanQPatientTagId("04FFFFFFFFFFFF"), "")
        idleUntil { a.text(R.id.measure_edt_content).isEmpty() }
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.measure_nfc_a_sw_is_update_comm).visibility)
    }

    /**
     * A camera photo, compressed and uploaded, goes with the saved reading; a save with an expired session (305);
     * a cancelled camera.
     */
    @Test
    fun saveWithABackgroundPhotoThenAnExpiredSession() {
        // Camera and storage permissions are granted up front, so the photo flow does not stop on
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        login("13900000011")
        val a = open()
        touch(Thermometer(1, 36.6).tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        a.findViewById<View>(R.id.measure_close).performClick()
        val details = dialog()
        details.findViewById<View>(R.id.details_select).performClick()
        dialog().findViewById<View>(R.id.layout_bottom_photograph).performClick()
        val camera = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The photo is written to DCIM/headImage.jpg under external storage before the OK result
        // is delivered, so a file is there when the screen handles the result.
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/headImage.jpg")
        photo.parentFile!!.mkdirs()
        // Seeded noise keeps the picture the same on every run and compresses poorly as JPEG, so
        // the photo file stays large and the size check after upload shows real compression.
        val random = Random(1)
        val picture = BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 1800) for (x in 0 until 2400) picture.setRGB(x, y, random.nextInt())
        ImageIO.write(picture, "jpg", photo)
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        details.findViewById<View>(R.id.details_submit).performClick()
        idleUntil { a.isFinishing }
        val reading = readingsOf("13900000011").single()
        // Downloads the uploaded picture from the URL saved with the reading and checks it is
        // smaller than the photo, with no side over 1280 px, from a 2400 by 1800 source.
        val uploaded = OkHttpClient().newCall(Request.Builder().url(reading["img"].asString).build()).execute().use { it.body()!!.bytes() }
        val image = ImageIO.read(ByteArrayInputStream(uploaded))
        assertTrue(uploaded.size < photo.length() && image.width <= 1280 && image.height <= 1280)

        login("13900000012")
        // The session is expired on the server after it was issued, so both the tag read's request
        // and the save are refused.
        TestServer.server.expireSessionsOf("13900000012")
        val b = open()
        touch(Thermometer(1, 36.6).tag)
        // The tag's q-dev lookup is refused too; its toast comes before the save's.
        idleUntil { b.text(R.id.measure_fztv_temp).isNotEmpty() && b.viewModel.bindList.value != null }
        b.findViewById<View>(R.id.measure_close).performClick()
        dialog().findViewById<View>(R.id.details_submit).performClick()
        // The refused save logs the app out, while the screen stays open.
        idleUntil { !MyApplication.loginStatus }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.unlogin_state)))
        assertFalse(b.isFinishing)

        // A cancelled camera leaves no photo: the reading goes without an upload.
        login("13900000013")
        val c = open()
        val details2 = detailsOf(c)
        details2.findViewById<View>(R.id.details_select).performClick()
        dialog().findViewById<View>(R.id.layout_bottom_photograph).performClick()
        // The camera returns RESULT_CANCELED with no data, so the saved reading's img is not an
        // uploaded background file.
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        details2.findViewById<View>(R.id.details_submit).performClick()
        idleUntil { c.isFinishing }
        assertFalse(readingsOf("13900000013").single()["img"].asString.contains("/files/background-"))
    }

    /** A picture from the downloads provider, named by "raw:" and its path, goes with the reading. */
    @Test
    fun pictureFromTheDownloadsProvider() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pm = shadowOf(app.packageManager)
        // Registers the downloads documents provider with its package, authority and the
        // documents-provider intent filter, so the package manager knows a provider for the URI
        // returned below.
        val provider = ComponentName("com.android.providers.downloads", "com.android.providers.downloads.DownloadStorageProvider")
        pm.installPackage(PackageInfo().apply { packageName = provider.packageName })
        pm.addOrUpdateProvider(ProviderInfo().apply { packageName = provider.packageName; name = provider.className; authority = "com.android.providers.downloads.documents" })
        pm.addIntentFilterForProvider(provider, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "flower.jpg")
        picture.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture)
        login("13900000014")
        val b = open()
        val details = detailsOf(b)
        details.findViewById<View>(R.id.details_select).performClick()
        dialog().findViewById<View>(R.id.layout_bottom_photoalbum).performClick()
        // The album intent is started only after the dialog click is handled, so the test waits
        // for it.
        idleUntil { shadowOf(b).peekNextStartedActivityForResult() != null }
        shadowOf(b).receiveResult(shadowOf(b).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + picture.absolutePath)))
        details.findViewById<View>(R.id.details_submit).performClick()
        idleUntil { b.isFinishing }
        assertTrue(readingsOf("13900000014").single()["img"].asString.contains("/files/background-"))
    }

    /** A read body tag, then the close button: the details dialog of the save. */
    private fun detailsOf(a: MeasureActivity): Dialog {
        touch(Thermometer(1, 36.6).tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        a.findViewById<View>(R.id.measure_close).performClick()
        return dialog()
    }

    /** A trolley tag saves without a tap; in hospital mode the record goes to the hospital server. */
    @Test
    fun trolleyTagSavesAtOnceAndHospitalSaveGoesToTheHospitalServer() {
        login("13900000021")
        val a = open()
        touch(Thermometer(4, 36.6).tag)
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.measure_a_submit_succeed_title) }
        // The trolley tag's reading is saved without a tap and stored with this type value; the
        // screen stays open afterwards.
        assertEquals(1012001, readingsOf("13900000021").single()["type"].asInt)
        assertFalse(a.isFinishing)

        hospitalLogin()
        val b = open()
        touch(Thermometer(1, 36.6).tag)
        idleUntil { b.text(R.id.measure_fztv_temp).isNotEmpty() && b.viewModel.bindList.value != null }
        b.findViewById<View>(R.id.measure_close).performClick()
        dialog().findViewById<View>(R.id.details_submit).performClick()
        // The save from the tag read fails on the hospital server with the network-error toast,
        // and the screen stays open.
        idleUntil { ShadowToast.showedToast(app.getString(R.string.error_network)) }
        assertFalse(b.isFinishing)
        // A record with a seeded tag id, sent straight through the presenter, is accepted and
        // closes the screen.
        b.presenter!!.submitCRecord(BeanCRecord("04A1B2C3D4E501", null, System.currentTimeMillis(), 36.6), "")
        idleUntil { b.isFinishing }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.submit_succeed)))
    }

    /** The location fix's address is shown and sent with the reading. */
    @Test
    fun locationFixIsShownAndSentWithTheReading() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix is set on the location client before the screen opens, and the screen shows its
        // address once it gets the result.
        LocationClient.setLocation(BDLocation().apply {
            latitude = 30.28; longitude = 120.13; addrStr = "浙江省杭州市西湖区文三路90号"
            country = "中国"; province = "浙江省"; city = "杭州市"; district = "西湖区"
        })
        login("13900000031")
        val a = open()
        idleUntil { a.text(R.id.measure_fztv_location) == "浙江省杭州市西湖区文三路90号" }
        touch(Thermometer(1, 36.6).tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        a.findViewById<View>(R.id.measure_close).performClick()
        dialog().findViewById<View>(R.id.details_submit).performClick()
        idleUntil { a.isFinishing }
        // The saved reading carries the fix's address text, city and longitude.
        val sent = readingsOf("13900000031").single()
        assertEquals("浙江省杭州市西湖区文三路90号", sent["addr"].asString)
        assertEquals("杭州市", sent["city"].asString)
        assertEquals(120.13, sent["loc"].asJsonObject["lon"].asDouble, 1e-9)
    }

    /** Clear the reading, open the help, exit back to the main screen (the logged-out user's tab). */
    @Test
    fun clearHelpAndExitToTheMainScreen() {
        val a = open()
        touch(Thermometer(1, 36.6).tag)
        // The result layout shows once a reading is displayed; the clear dialog's first button
        // returns the screen to its idle layout.
        idleUntil { a.findViewById<View>(R.id.simple_measure_ic_layout_r).isShown }
        a.findViewById<View>(R.id.measure_submit).performClick()
        dialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()
        assertTrue(a.findViewById<View>(R.id.simple_measure_ic_layout_d).isShown)
        assertFalse(a.findViewById<View>(R.id.simple_measure_ic_layout_r).isShown)
        a.findViewById<View>(R.id.measure_iv_help).performClick()
        assertEquals(ActivityInfoWeb::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.measure_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
        // generateSequence drains the started intents until none is left; none may be a new
        // ActivityMain, so exit returns to the main screen already open.
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.component?.className == ActivityMain::class.java.name })
        // That existing main screen is on tab 2.
        assertEquals(2, main.findViewById<BottomNavigationBar>(R.id.main_bnt_bar).currentSelectedPosition)
    }

    /** Tag kinds: mail box, linear calibration, a tag without the thermometer's record, an unreadable ADC value. */
    @Test
    fun mailBoxLinearModeUnknownAndUnreadableTags() {
        val a = open()
        // With linear calibration the value is the straight line between the two calibration
        // points.
        val box = Thermometer(3, 36.6, linear = true)
        touch(box.tag)
        idleUntil { a.text(R.id.measure_fztv_temp).isNotEmpty() }
        assertEquals(app.getString(R.string.measure_a_type_box), a.text(R.id.measure_tv_body_temp))
        assertEquals(shown(box.value), a.text(R.id.measure_fztv_temp) + a.text(R.id.measure_fztv_unit))
        assertTrue(a.findViewById<View>(R.id.measure_iv_settings).isShown)

        // A tag whose NDEF holds only a text record is not taken as one of the app's devices: the
        // label falls back to body temperature and the settings button stays hidden.
        touch(Thermometer(1, 37.2, ndef = false).tag)
        idleUntil { a.text(R.id.measure_tv_body_temp) == app.getString(R.string.body_temperature) }
        assertFalse(a.findViewById<View>(R.id.measure_iv_settings).isShown)

        // Kept to show that the next read leaves the shown value unchanged.
        val shownBefore = a.text(R.id.measure_fztv_temp)
        // Zeroing page 53 sets the reading's count to 0; that read is dropped and the display
        // keeps the earlier value.
        touch(Thermometer(1, 36.6).apply { tag.page(53, 0, 0, 0, 0) }.tag)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shownBefore, a.text(R.id.measure_fztv_temp))
    }

    /** The tag helpers: the id in hex with its letters, a text record's text, and a write to a tag without NDEF. */
    @Test
    fun tagIdTextRecordAndWriteToATagWithoutNdef() {
        val text = NdefMessage(NdefRecord.createTextRecord("en", "36.6 ok"))
        // readNfcId gives each id byte as two upper-case hex digits in order.
        val tag = NfcThermometerTag(byteArrayOf(4, 0xAB.toByte(), 0x3C, 0xDE.toByte(), 0x12, 0xF0.toByte(), 9), text, 64).tag()
        val intent = Intent().putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf<Parcelable>(text))
        assertEquals("04AB3CDE12F009", NfcUtils.readNfcId(intent))
        assertEquals("36.6 ok", NfcUtils.readNfcFromTag(intent))
        val plain = NfcThermometerTag(byteArrayOf(4, 1, 2, 3, 4, 5, 6), null, 64).tag()
        // A tag without NDEF cannot take a written message, so writeNfcToTag throws IOException.
        assertThrows(IOException::class.java) { NfcUtils.writeNfcToTag("36.6", Intent().putExtra(NfcAdapter.EXTRA_TAG, plain)) }
    }

    /** The app as the user opens it: the launcher screen, then skip on its splash, which opens the NFC measurement. */
    private fun open(): MeasureActivity {
        // Kept in main so a test can inspect the main screen after the measurement screen closes.
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        main.findViewById<View>(R.id.guild_jump).performClick()
        // MeasureActivity is built from the intent the splash skip started, so it gets the extras
        // the app passes.
        return Robolectric.buildActivity(MeasureActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Settings, then the binding row: the dialog that lists the device's users once q-dev answers. */
    private fun bindingDialog(a: MeasureActivity): Dialog {
        // Counts dialogs already shown; the wait needs at least two new ones, the settings sheet
        // and then the binding dialog once q-dev answers.
        val before = ShadowDialog.getShownDialogs().size
        a.findViewById<View>(R.id.measure_iv_settings).performClick()
        dialog().findViewById<View>(R.id.measure_l_tv_binding).performClick()
        idleUntil { ShadowDialog.getShownDialogs().size > before + 1 }
        return dialog()
    }

    /** The binding dialog's name field and confirm: binds the device read last under [name]. */
    private fun bindFromDialog(a: MeasureActivity, name: String) {
        // The binding dialog is the latest dialog, so its confirm is looked up there.
        bindingDialog(a).findViewById<EditText>(R.id.measure_binding_edt_edit).setText(name)
        dialog().findViewById<View>(R.id.measure_binding_iv_confirm).performClick()
    }

    /** Unbind on row [i] of the binding list, then its confirm. */
    private fun unbindRow(list: RecyclerView, i: Int) {
        list.getChildAt(i).findViewById<View>(R.id.adp_measure_tv_unbinding).performClick()
        // The confirm button is in the same row and is clicked right after the unbinding tap.
        list.getChildAt(i).findViewById<View>(R.id.adp_binding_tv_confirm).performClick()
    }

    /** The hospital account's login, kept as the hospital QR login keeps it. */
    private fun hospitalLogin() {
        // The same base URL is stored below as the app's default server, so this login and the app
        // use one server.
        val url = "https://hospital.example/hop/"
        val request = Request.Builder().url(MyRetrofitClient.serverUrl(url) + "q-login/p").post(RequestBody.create(
            MediaType.parse("application/json"), """{"accountName":"nurse01","password":"nurse01pw","type":"12ABCD78"}"""))
        // The session token comes from the lkmd-tok response header and the body is parsed as the
        // login bean.
        val (token, reply) = OkHttpClient().newCall(request.build()).execute().use { it.header("lkmd-tok")!! to it.body()!!.string() }
        // Login data, the hospital flag, the server URL and the token are all set here, so the
        // next screen opened starts in hospital mode.
        SpUtils.setData("SP_LOGIN_DATA", Gson().fromJson(reply, BeanLoginACB::class.java))
        SpUtils.putBoolean(app, "SP_IS_HOS_SERVER_KEY", true)
        SpUtils.putString(app, "SP_DEFAULT_SERVER_URL_KEY", url)
        MyApplication.lkmdTok = token
    }

    private fun readingsOf(phone: String): List<JsonObject> {
        val state = JsonParser().parse(TestServer.server.stateJson()).asJsonObject
        // single() fails unless exactly one user has this phone; users whose phone is JSON null
        // are skipped instead of throwing on asString.
        val id = state["users"].asJsonArray.map { it.asJsonObject }.single { it["phone"]?.takeIf { p -> !p.isJsonNull }?.asString == phone }["_id"].asString
        // A reading belongs to the user whose _id equals its uoid.
        return state["readings"].asJsonArray.map { it.asJsonObject }.filter { it["uoid"].asString == id }
    }

    private fun login(phone: String) {
        // Only the session token is set; no login screen runs and the stored login data is left as
        // it is.
        MyApplication.lkmdTok = TestServer.server.sessionFor(phone)
    }

    /** Another user binds the device from their own phone. */
    private fun bindAs(phone: String, sn: String) {
        // Sent with the other account's own session, so the server sees a separate binder; na
        // carries the phone as the name.
        val request = Request.Builder().url(TestServer.server.url() + "/cherry/user/c-bind")
            .header("lkmd-tok", TestServer.server.sessionFor(phone))
            .post(RequestBody.create(MediaType.parse("application/json"), """{"uid":"$sn","na":"$phone"}""")).build()
        // The response is closed unread, since only the change in server state matters.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Delivers the tag through the shadow NFC adapter as if it had just touched the phone.
     */
    private fun touch(tag: NfcThermometerTag) = shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(tag.tag())

    private fun MeasureActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The reading as the screen shows it: two decimals cut, then the unit. */
    private fun shown(t: Double) = BigDecimal(BigDecimal(t.toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble().toString())
        .setScale(2, BigDecimal.ROUND_DOWN).toString() + "℃"

    /**
     * A thermometer tag of [type] whose thermistor (beta 3950) is at [celsius]: old core, calibration points at 30 and
     * 42 °C, in Kelvin (log formula) or, with [linear], in hundredths of a degree (straight line). Without [ndef] it
     * carries no NDEF record the app knows. [value] is what the app's formula gives for the tag's raw numbers.
     */
    private class Thermometer(type: Int, celsius: Double, linear: Boolean = false, ndef: Boolean = true) {
        /**
         * Follows the two leading bytes in both the NDEF payload and sn, so sn matches what the
         * app reads from the record.
         */
        private val mac = byteArrayOf(0x5A, 0x01, 0x02, 0x03)
        /** The device number the app reads from the tag's NDEF record. */
        val sn = NfcMeasureUtil.bytes2HexString(byteArrayOf(0x01, type.toByte()) + mac).uppercase()
        val tag: NfcThermometerTag
        /**
         * Comes from the rounded counts, so it differs slightly from the celsius asked for.
         */
        val value: Double

        init {
            // At 25 °C the exponent is 0, so it = 1 and the count is 32768 / 2 = 16384. Warmer
            // temperatures give a negative exponent and a lower count. Rounding to an int is the
            // only loss.
            fun adc(c: Double) = exp(3950 * (1 / (c + 273.15) - 1 / 298.15)).let { (32768 * it / (1 + it)).roundToInt() }
            // a is the measured count; d and e are the counts at the 30 and 42 °C calibration
            // points.
            val a = adc(celsius); val d = adc(30.0); val e = adc(42.0)
            // 30000 and 42000 are divided by 1000 and added to 273.15 for the log formula; 3000
            // and 4200 are divided by 100 for the linear one.
            val low = if (linear) 3000 else 30000; val high = if (linear) 4200 else 42000
            // The payload is the two leading bytes and mac, the same bytes sn is built from.
            val record = NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, byteArrayOf(0x01, type.toByte()) + mac)
            val other = NdefRecord.createTextRecord("en", "thermometer")
            tag = NfcThermometerTag(byteArrayOf(4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66), NdefMessage(if (ndef) record else other), 135)
                .page(3, 0, 0, 29, 0).page(14, if (linear) 1 else 0).page(53, *le(a, 0)).page(54, *le(low, d)).page(55, *le(high, e))
            // Inverts adc: for x = adc(c), x / (32768 - x) is the exponential term again, so
            // ln(ratio) is linear in 1 / T.
            fun ratio(x: Int) = x.toDouble() / (32768 - x)
            // With a equal to d the value is 3000 / 100 = 30.0; with a equal to e it is 4200 / 100
            // = 42.0; counts between them are interpolated.
            if (linear) value = (low + (high - low).toDouble() * (a - d) / (e - d)) / 100 else {
                // 30000 / 1000 + 273.15 = 303.15 K and 42000 / 1000 + 273.15 = 315.15 K.
                val tb = low / 1000.0 + 273.15; val tc = high / 1000.0 + 273.15
                // p and b fit 1 / T = p · ln(ratio) + b through the two calibration points. Since
                // ln(ratio) is linear in 1 / T, the fit returns the target temperature up to the
                // count rounding.
                val p = (1 / tb - 1 / tc) / (ln(ratio(d)) - ln(ratio(e)))
                val b = 1 / tb - ln(ratio(d)) * p
                value = 1 / (p * ln(ratio(a)) + b) - 273.15
            }
        }

        /**
         * Packs x and y as two 16-bit little-endian values: le(30000, 0) gives 0x30, 0x75, 0, 0,
         * since 30000 is 0x7530.
         */
        private fun le(x: Int, y: Int) = byteArrayOf(x.toByte(), (x shr 8).toByte(), y.toByte(), (y shr 8).toByte())
    }
}
