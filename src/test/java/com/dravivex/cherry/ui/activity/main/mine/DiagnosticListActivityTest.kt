package com.dravivex.cherry.ui.activity.main.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.fragment.main.mine.requestOf
import com.scanlibrary.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class DiagnosticListActivityTest {
    @get:Rule val settled = Settled()
    private fun picture(out: OutputStream) =
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)

    /**
     * Taps [button]; the scanner it starts asks the camera or the gallery ([action]), which answers with [answer], and
     * the scanner's own answer goes back to the list as the system hands it on.
     */
    private fun scan(list: DiagnosticListActivity, button: Int, action: String, answer: (Intent) -> Intent?) {
        list.findViewById<android.view.View>(button).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, request.intent.component?.className)
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, request.intent).setup().get()
        val pick = requestOf(scanner, action)
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, answer(pick))
        assertTrue(scanner.isFinishing)
        shadowOf(list).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun reportPhotosFromCameraAndAlbumUploadAreListedAndOpenTheServersReport() {
        MyApplication.lkmdTok = TestServer.server.sessionFor("13900000400")
        File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs()
        val list = Robolectric.buildActivity(DiagnosticListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.processing_a_rv_list)

        // The camera writes its photo into the Uri the scanner gave it, and answers with no data.
        scan(list, R.id.processing_a_fab_camera, MediaStore.ACTION_IMAGE_CAPTURE) { camera ->
            list.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { picture(it) }
            null
        }
        idleUntil { rows.childCount == 1 }

        // The gallery answers with the picked picture; only the scanner's copy of it is deleted.
        val photo = File(Environment.getExternalStorageDirectory(), "report.jpg")
        photo.outputStream().use { picture(it) }
        scan(list, R.id.processing_a_fab_alum, Intent.ACTION_PICK) { Intent().setData(Uri.fromFile(photo)) }
        idleUntil { rows.childCount == 2 }
        assertTrue(photo.exists())

        rows.getChildAt(1).performClick()
        val detail = shadowOf(list).nextStartedActivity
        val url = detail.getStringExtra("BUNDLE_PROCESSING_DETAIL_KEY")!!
        assertTrue(url.startsWith(TestServer.server.url() + "/files/medlist-"))
        assertTrue(TestServer.server.stateJson().contains(url))
        // The server's report for that picture replaces the screen's first fill.
        val screen = Robolectric.buildActivity(DiagnosticDetailActivity::class.java, detail).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.processing_status_a_tv_title).text.toString() == "樱桃市第一人民医院 血常规" }
        assertFalse(screen.isFinishing)
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.processing_status_a_rv_list).adapter!!.itemCount)
    }
}
