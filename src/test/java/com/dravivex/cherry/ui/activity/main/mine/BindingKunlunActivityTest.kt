/*
 * Checks that BindingKunlunActivity, started with a device serial under
 * "BUNDLE_BINDING_MEASURE_KEY" and a signed-in test server session, binds that device. The screen
 * must finish by itself, store 1 under "SP_BINDING" in shared preferences, and leave the serial as
 * an "sn" entry in the server's state.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.content.Intent
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingKunlunActivityTest {
    @get:Rule val settled = Settled()
    @Test
    fun bindsTheDeviceItIsStartedWith() {
        MyApplication.lkmdTok = TestServer.server.sessionFor("13900000410")
        val intent = Intent(RuntimeEnvironment.getApplication(), BindingKunlunActivity::class.java)
            .putExtra("BUNDLE_BINDING_MEASURE_KEY", "KL-0410")
        val screen = Robolectric.buildActivity(BindingKunlunActivity::class.java, intent).setup().get()
        // The screen finishing is the sign the bind is over, so both checks wait for it; checked
        // any earlier, the flag could still read its default of 0.
        idleUntil { screen.isFinishing }
        assertEquals(1, SpUtils.getInt(screen, "SP_BINDING", 0))
        assertTrue(TestServer.server.stateJson().contains("\"sn\":\"KL-0410\""))
    }
}
