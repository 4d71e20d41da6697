package com.dravivex.cherry.ui.activity.main.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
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

@RunWith(RobolectricTestRunner::class)
class DiagnosticListActivityTest {
    @get:Rule val settled = Settled()
    @Test
    fun reportPhotoUploadsIsListedAndOpensItsDetail() {
        MyApplication.lkmdTok = TestServer.server.sessionFor("13900000400")
        File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs()
        val photo = File(Environment.getExternalStorageDirectory(), "report.jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val list = Robolectric.buildActivity(DiagnosticListActivity::class.java).setup().get()

        list.findViewById<android.view.View>(R.id.processing_a_fab_camera).performClick()
        val camera = shadowOf(list).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("", Uri.fromFile(photo)).putExtra("point", "0,0,64,64"))

        val rows = list.findViewById<RecyclerView>(R.id.processing_a_rv_list)
        idleUntil { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val detail = shadowOf(list).nextStartedActivity
        val url = detail.getStringExtra("BUNDLE_PROCESSING_DETAIL_KEY")!!
        assertTrue(url.startsWith(TestServer.server.url() + "/files/medlist-"))
        assertTrue(TestServer.server.stateJson().contains(url))
        val screen = Robolectric.buildActivity(DiagnosticDetailActivity::class.java, detail).setup().get()
        assertFalse(screen.isFinishing)
        assertTrue(screen.findViewById<RecyclerView>(R.id.processing_status_a_rv_list).adapter!!.itemCount > 0)
    }
}
