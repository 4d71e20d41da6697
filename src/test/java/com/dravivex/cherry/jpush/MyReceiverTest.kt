package com.dravivex.cherry.jpush

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.center.ActivityCenter
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyReceiverTest {
    @get:Rule val settled = Settled()
    @Test
    fun registrationStoresTheIdAndAnOpenedNotificationOpensThatUsersCentre() {
        val app = RuntimeEnvironment.getApplication()
        // Running the main looper lets the work posted during start finish before the registration
        // id is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(JPushInterface.getRegistrationID(app).isNotEmpty())
        assertEquals(JPushInterface.getRegistrationID(app), SpUtils.getString(app, "jpush_register_id", ""))

        val server = TestServer.server
        server.addReading("13900000431", """{"type":1,"data":36.9}""")
        val uoid = JsonParser.parseString(server.stateJson()).asJsonObject["users"].asJsonArray
            .map { it.asJsonObject }.first { it["phone"]?.asString == "13900000431" }["_id"].asString
        // The session belongs to another phone, so the centre opened is for a user other than the
        // logged-in one.
        MyApplication.lkmdTok = server.sessionFor("13900000430")
        JPushInterface.openNotification(app, 7, "New reading", """{"uoid":"$uoid","head":"","nick":"Ann"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ActivityCenter::class.java.name, opened.component!!.className)
        val centre = Robolectric.buildActivity(ActivityCenter::class.java, opened).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.center_list)
        idleUntil { list.adapter?.itemCount == 1 }
    }
}
