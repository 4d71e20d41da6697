/*
 * Tests scanning from row 0 of the mine tab. scanWithCamera taps the row, chooses the camera in
 * the bottom dialog, builds ScannerQRCodeActivity from the intent and hands the code to
 * ScannerView.showCode. The album route answers the picker with a PNG made by QREncode. One test
 * runs a friend's code twice, then a school code, a 16-character code and a hospital code in turn.
 * The other follows a school code into SchoolActivity and binds a wristband, restarting that
 * screen between the scan and showing its result.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.activity.main.mine.ScannerQRCodeActivity
import com.dravivex.cherry.ui.activity.school.SchoolActivity
import com.mylhyl.zxing.scanner.ScannerView
import com.mylhyl.zxing.scanner.encode.QREncode
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Scanning from the mine tab's first row: with the camera (a stand-in that sees the code given to it) or an album picture. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the scanner screen so the caller can wait for it to finish once it has handled the
     * code.
     */
    private fun FragmentMine.scanWithCamera(main: ActivityMain, code: String): ScannerQRCodeActivity {
        tapRow(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_bottom_photograph).performClick()
        return next<ScannerQRCodeActivity>(main).also { ScannerView.showCode(code); idleUntil { true } }
    }

    @Test
    fun followHospitalSchoolAndWristbandCodesAndAnAlbumPicture() {
        // Camera and storage permissions are granted before either scan route is used.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A friend's "my QR code", as the server gave it to the friend.
        val friendCode = OkHttpClient().newCall(Request.Builder().url(server.url() + "/cherry/user/q-scode")
            .header("lkmd-tok", server.sessionFor("13900001030"))
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build())
            .execute().use { JSONObject(it.body()!!.string()).getString("detail") }
        logIn("13900000030")
        val (main, mine) = openMineTab()

        var scanner = mine.scanWithCamera(main, friendCode)
        // Scanning the friend's code subscribes: the scanner finishes and shows the subscribed
        // toast, and the fans counter then reads 1.
        idleUntil { scanner.isFinishing }
        assertEquals(app.getString(R.string.subscribed), ShadowToast.getTextOfLatestToast())
        idleUntil { mine.text(R.id.mine_fragment_tv_value_fan) == "1" }

        // The same code in an album picture: read from the picture, the server says I follow the friend already.
        mine.tapRow(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_bottom_photoalbum).performClick()
        val pick = requestOf(main, Intent.ACTION_GET_CONTENT)
        val picture = File(main.cacheDir, "code.png")
        picture.outputStream().use {
            QREncode.Builder(main).setContents(friendCode).build().encodeAsBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Following a second time is refused by the server, which the repeat_attention toast
        // reports.
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.repeat_attention) }

        scanner = mine.scanWithCamera(main, """{"gid":"7C30509A","name":"Sunny School","code":"S1"}""")
        idleUntil { scanner.isFinishing }
        // A school code makes the scanner start SchoolActivity, which is built here from the
        // scanner's started intent.
        val school = next<SchoolActivity>(scanner)
        assertEquals("Sunny School", school.findViewById<TextView>(R.id.school_tv_school_name).text.toString())

        scanner = mine.scanWithCamera(main, "AB12CD34EF56AB78")
        idleUntil { scanner.isFinishing }
        // A 16-character code is kept under SP_SCHOOL_SN.
        assertEquals("AB12CD34EF56AB78", SpUtils.getString(app, "SP_SCHOOL_SN", ""))

        // The hospital code points at the test server's root, so the app's hospital requests reach
        // the same server.
        val hospital = server.url() + "/"
        scanner = mine.scanWithCamera(main,
            """{"url":"$hospital","type":"12ABCD78","accountName":"nurse01","password":"nurse01pw"}""")
        // The hospital code asks for confirmation first, and the dialog's first button accepts it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()
        idleUntil { scanner.isFinishing }
        assertTrue(SpUtils.getBoolean(app, "SP_IS_HOS_SERVER_KEY", false))
        // The stored server URL is the code's url with hop/ appended, and the app then counts as
        // logged in.
        assertEquals(hospital + "hop/", SpUtils.getString(app, "SP_DEFAULT_SERVER_URL_KEY", ""))
        assertTrue(MyApplication.loginStatus)
        // The mine tab turns into the hospital one: the nurse's name, no counters.
        idleUntil { mine.text(R.id.mine_fragment_mtv_nick) == "王护士" }
        assertEquals(View.GONE, mine.view!!.findViewById<View>(R.id.mine_f_ll_counts).visibility)
    }

    @Test
    fun schoolSubscribeAndBindReachTheServerAndAWrongLengthWristbandIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        logIn("13900000037")
        val (main, mine) = openMineTab()
        val scanner = mine.scanWithCamera(main, """{"gid":"7C30509A","name":"Sunny School","code":"S1"}""")
        idleUntil { scanner.isFinishing }
        val intent = shadowOf(scanner).nextStartedActivity
        // The controller is kept so the school screen's lifecycle can be driven later.
        val controller = Robolectric.buildActivity(SchoolActivity::class.java, intent).setup()
        val school = controller.get()
        val nick = school.findViewById<EditText>(R.id.school_edt_nick)
        val wristband = school.findViewById<EditText>(R.id.school_edt_wristband)
        nick.setText("Xiaoming")
        wristband.setText("AB12CD34")
        // The 8-character wristband number is refused: the check_c_subscribe toast appears, and
        // that number followed by a closing quote never appears in the server state.
        school.findViewById<View>(R.id.school_btn_binding).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == school.getString(R.string.check_c_subscribe) }
        assertFalse(server.stateJson().contains("AB12CD34\""))

        // The wristband's number is scanned: the scanner keeps it, and coming back the screen shows it again.
        school.findViewById<View>(R.id.school_iv_scan).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_bottom_photograph).performClick()
        val wristbandScanner = next<ScannerQRCodeActivity>(school)
        ScannerView.showCode("AB12CD34EF56AB78")
        idleUntil { wristbandScanner.isFinishing }
        // Pause, stop, restart, start and resume bring the screen back to the front after the
        // scanner, and both fields must survive this.
        controller.pause().stop().restart().start().resume()
        idleUntil { wristband.text.toString() == "AB12CD34EF56AB78" && nick.text.toString() == "Xiaoming" }
        school.findViewById<View>(R.id.school_btn_binding).performClick()
        // Binding sends a subscribe and a bind; both toasts show, and the nick field is emptied.
        idleUntil { ShadowToast.showedToast(school.getString(R.string.subscribed)) && nick.text.isEmpty() }
        assertTrue(ShadowToast.showedToast(school.getString(R.string.mine_f_binding_succeed)))
        val state = JSONObject(server.stateJson())
        // The school subscription is stored with the scanned 16-character number and the nick, and
        // the binding uses the same number.
        assertTrue(state.getJSONArray("schoolSubscriptions").toString().contains("\"sn\":\"AB12CD34EF56AB78\",\"nick\":\"Xiaoming\""))
        assertTrue(state.getJSONArray("bindings").toString().contains("AB12CD34EF56AB78"))

        // The next wristband's code from an album picture: the picker's answer comes after the screen's restart.
        school.findViewById<View>(R.id.school_iv_scan).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_bottom_photoalbum).performClick()
        val pick = requestOf(school, Intent.ACTION_GET_CONTENT)
        val picture = File(school.cacheDir, "wristband.png")
        picture.outputStream().use {
            QREncode.Builder(school).setContents("CD34EF56AB78AB12").build().encodeAsBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Android delivers a result after start and before resume, so the answer is fed in
        // between, as the system would on return.
        controller.pause().stop().restart().start()
        shadowOf(school).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        controller.resume()
        // The number read from the picture replaces the earlier one in the field.
        idleUntil { wristband.text.toString() == "CD34EF56AB78AB12" }
    }
}
