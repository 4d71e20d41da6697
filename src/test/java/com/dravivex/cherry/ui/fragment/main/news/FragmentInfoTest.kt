package com.dravivex.cherry.ui.fragment.main.news

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentInfoTest {
    @get:Rule val settled = Settled()
    @Test
    fun loggedOutTheListShowsWhyAndAsksNothing() {
        MyApplication.lkmdTok = ""
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentInfo.newInstance()).commitNow()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.news_f_ll_error_show).visibility)
        assertEquals(host.getString(R.string.unlogin_state), host.findViewById<TextView>(R.id.info_error_tv_message).text.toString())
    }

    @Test
    fun anErrorCodeBeforeAnyListShowsItsText() {
        MyApplication.lkmdTok = ""
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val info = FragmentInfo.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, info).commitNow()
        info.requestNewsError(701)
        assertEquals("数据超出范围", host.findViewById<TextView>(R.id.info_error_tv_message).text.toString())
    }

    @Test
    fun newsListShowsServersNewsAndRowOpensItsPage() {
        MyApplication.lkmdTok = TestServer.server.sessionFor("13900000039")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentInfo.newInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.news_f_rv_show_news_list)
        idleUntil { list.adapter?.itemCount ?: 0 > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val row = list.getChildAt(0)
        assertEquals("体温测量小贴士", row.findViewById<TextView>(R.id.layout_info_list_title).text.toString())
        row.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ActivityInfoWeb::class.java.name, started.component!!.className)
        assertEquals(TestServer.server.url() + "/news/0.html", started.getStringExtra("news type url"))
    }
}
