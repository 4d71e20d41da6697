/*
 * Starts the detail screen with a SingleTempBean under the SingleTempBean extra. It checks that
 * the screen stays open and lays out its temperature view, so the screen accepts the reading it is
 * handed.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.content.Intent
import android.widget.TextView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.model.bean.SingleTempBean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityDetailSettingTest {
    @get:Rule val settled = Settled()
    @Test
    fun opensWithAReading() {
        val reading = SingleTempBean(1, System.currentTimeMillis(), 36.6, "", "", "")
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityDetailSetting::class.java).putExtra("SingleTempBean", reading)
        val screen = Robolectric.buildActivity(ActivityDetailSetting::class.java, intent).setup().get()
        assertFalse(screen.isFinishing)
        assertNotNull(screen.findViewById<TextView>(R.id.details_tempvalue))
    }
}
