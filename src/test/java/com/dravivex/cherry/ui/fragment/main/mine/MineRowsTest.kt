/*
 * Tests two rows of the mine tab's settings list through the screens they start. The QR code shown
 * for the logged-in user is decoded from its bitmap and posted by a second user to c-subscribe.
 * Feedback is refused without a reporter and sent with one, as checked in server.stateJson().
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.mine.ActivityFeedBack
import com.dravivex.cherry.ui.activity.main.mine.ShowMyQRCodeActivity
import com.mylhyl.zxing.scanner.decode.QRDecode
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rows of the mine tab's settings list: my QR code and feedback. */
@RunWith(RobolectricTestRunner::class)
class MineRowsTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server

    /** What my QR code screen shows, read back from its picture. */
    private fun myCodeShown(): String {
        val (main, mine) = openMineTab()
        // Row 1 is the QR code row, and tapRow resets the double-tap guard first.
        mine.tapRow(1)
        val screen = next<ShowMyQRCodeActivity>(main)
        val image = screen.findViewById<ImageView>(R.id.qr_code_a_iv_img)
        idleUntil { image.drawable != null }
        var text: String? = null
        // text!! fails the test if no code has been decoded by the time decodeQR returns.
        QRDecode.decodeQR((image.drawable as BitmapDrawable).bitmap) { result, _, _ -> text = result?.text }
        return text!!
    }

    @Test
    fun myQrCodeIsTheFollowCodeTheServerGave() {
        logIn("13900000031")
        val code = myCodeShown()
        // Another user sends the code to the server: it follows me, so it is the code the server gave me.
        val reply = OkHttpClient().newCall(Request.Builder().url(server.url() + "/cherry/user/c-subscribe")
            .header("lkmd-tok", server.sessionFor("13900001031"))
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"code\":\"$code\"}")).build())
            .execute().use { it.body()!!.string() }
        // Code 0 in the reply means the server accepted the follow for the second user's session.
        assertTrue(reply, reply.contains("\"code\":0"))
    }

    @Test
    fun feedbackReachesTheServer() {
        logIn("13900000032")
        val (main, mine) = openMineTab()
        mine.tapRow(2)
        val screen = next<ActivityFeedBack>(main)
        screen.findViewById<EditText>(R.id.feedback_activity_et_desc).setText("The chart stays empty")
        screen.findViewById<android.view.View>(R.id.feedback_activity_btn_submit).performClick()
        // Without a reporter the submit is refused with feed_back_a_tips_notnull.
        assertEquals(screen.getString(R.string.feed_back_a_tips_notnull), ShadowToast.getTextOfLatestToast())
        // The server keeps the text with its spaces removed, so the search is for
        // Thechartstaysempty.
        assertFalse(server.stateJson().contains("Thechartstaysempty"))
        screen.findViewById<EditText>(R.id.feedback_activity_et_reporter).setText("me@example.com")
        screen.findViewById<android.view.View>(R.id.feedback_activity_btn_submit).performClick()
        // The screen finishing marks the submit as done before the toast and the server state are
        // checked.
        idleUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.feed_back_a_tips_submit_succeed), ShadowToast.getTextOfLatestToast())
        assertTrue(server.stateJson().contains("Thechartstaysempty"))
    }
}
