/*
 * Drives the centre record screens under Robolectric against the shared test server, reaching each
 * one the way a user does: from the my-temperatures history, the feed, a push notification or the
 * hospital feed. Each test first seeds readings, follows or praises on the server, then logs in
 * and opens the screen. It then waits with idleUntil and frames until the list holds the expected
 * row count. Assertions read row text and view visibility, then ask the server itself so that a
 * delete is seen to have reached it. The share test puts a recording proxy into
 * MyApplication.iwxapi and feeds a WeChat reply back through WXEntryActivity.
 */
package com.dravivex.cherry.ui.activity.center

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.dravivex.cherry.R
import com.dravivex.cherry.ReadingFixtures
import com.dravivex.cherry.ReadingFixtures.texts
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.frames
import com.dravivex.cherry.openMain
import com.dravivex.cherry.started
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.wxapi.WXEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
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
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/** The centre screens, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner::class)
class ActivityCenterTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken once per test instance, so every seeded datetime is an offset from the same moment and
     * the newest-first order is fixed; for example reading 1 sits at now minus 60 000 ms and
     * reading 25 at now minus 1 500 000 ms.
     */
    private val now = System.currentTimeMillis()

    /**
     * Builds the activity from the given intent and returns it with its list. It waits until the
     * adapter holds exactly [rows] items and at least one row is laid out, because the tests read
     * getChildAt(0) straight away. A count that never matches leaves idleUntil waiting.
     */
    private fun center(intent: Intent, rows: Int): Pair<ActivityCenter, RecyclerView> {
        val c = Robolectric.buildActivity(ActivityCenter::class.java, intent).setup().get()
        val list = c.findViewById<RecyclerView>(R.id.center_list)
        idleUntil { frames(); list.adapter?.itemCount == rows && list.childCount > 0 }
        return c to list
    }

    private fun text(c: ActivityCenter, id: Int) = c.findViewById<TextView>(id).text.toString()

    /**
     * Clicks the first button of the latest dialog shown, which is the confirm step of the delete
     * flows below.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()

    /** My records from the my-temperatures history: counters, refresh, next page, delete. */
    @Test
    fun myRecords() {
        val me = "13700190001"
        (1..25).forEach { server.addReading(me, """{"type":1,"data":36.${it % 10},"datetime":${now - it * 60_000L}}""") }
        server.follow(me, "13700190002")
        server.follow(me, "13700190004")
        // The praise's datetime equals reading 1's (now minus one minute), and that reading is the
        // first row, so that row's praise count should read 1.
        ReadingFixtures.post("cherry/user/c-praise", """{"uoid":"${uoid(me)}","datetime":${now - 60_000}}""", server.sessionFor("13700190003"))
        ReadingFixtures.userLogin(me, "Ann")
        val main = openMain()
        idleUntil { frames(); main.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list).childCount == 1 }
        main.findViewById<View>(R.id.mytem_f_iv_history).performClick()
        // The history opens with the first page of 20 of the 25 readings.
        val (c, list) = center(started(ActivityCenter::class.java), 20)
        assertEquals("Ann", text(c, R.id.center_nick))
        idleUntil { frames(); text(c, R.id.center_a_head_follower_value) == "2" }
        assertEquals("1", text(c, R.id.center_a_head_follow_value))
        assertEquals("1", list.getChildAt(0).findViewById<TextView>(R.id.layout_adp_center_tv_pars_v).text.toString())

        // Newer than every seeded reading, so after the refresh it becomes the first row, and the
        // server then holds 26 readings, the count load-more reaches.
        server.addReading(me, """{"type":1,"data":38.2,"datetime":${now - 1000}}""")
        c.findViewById<SmartRefreshLayout>(R.id.center_a_sr_list).autoRefresh()
        idleUntil { frames(); texts(list.getChildAt(0)).contains("38.20") }
        c.findViewById<SmartRefreshLayout>(R.id.center_a_sr_list).autoLoadMore()
        idleUntil { frames(); list.adapter?.itemCount == 26 }

        var event: String? = null
        // Observed before the delete so the event the delete posts is caught; observeForever needs
        // no lifecycle owner.
        LiveEventBus.get("VIEW_MODEL_DATA_STATE_K", String::class.java).observeForever { event = it }
        // Deletes the first row, the 38.2 reading, so reading 1 (36.1) moves back to the top.
        list.getChildAt(0).findViewById<View>(R.id.layout_adp_center_iv_delete).performClick()
        confirm()
        idleUntil { frames(); list.adapter?.itemCount == 25 }
        assertEquals("VIEW_MODEL_DELETE_CENTER_DATA_K", event)
        assertTrue(texts(list.getChildAt(0)).contains("36.10"))
        // Asks the server directly with the session MyApplication holds, so the count of 25 shows
        // the delete reached the server and not only the list.
        assertEquals(25, ReadingFixtures.detail("cherry/user/q-meas", """{"maxNum":100}""", MyApplication.lkmdTok).size())
    }

    /**
     * Finds the user's _id in the server state by matching an _id field followed, inside the same
     * JSON object, by this phone; [^}]* keeps the match from running into another object. It needs
     * _id to be serialized before phone, and the !! throws when nothing matches.
     */
    private fun uoid(phone: String): String =
        Regex("\"_id\":\"(\\w+)\",[^}]*\"phone\":\"$phone\"").find(server.stateJson())!!.groupValues[1]

    /** Another user's records, opened from the feed and from a push notification (the extras MyReceiver builds). */
    @Test
    fun otherUsersRecords() {
        val other = "13700200002"
        (1..3).forEach { server.addReading(other, """{"type":1,"data":37.$it,"datetime":${now - it * 60_000L}}""") }
        server.follow("13700200001", other)
        ReadingFixtures.userLogin("13700200001")
        val main = openMain()
        main.findViewById<View>(R.id.data_first_str).performClick()
        val feed = main.findViewById<RecyclerView>(R.id.attention_f_rv_list)
        idleUntil { frames(); feed.childCount == 1 }
        feed.getChildAt(0).findViewById<View>(R.id.layout_attention_head).performClick()
        val (fromFeed, list) = center(started(ActivityCenter::class.java), 3)
        assertTrue(texts(list.getChildAt(0)).contains("37.10"))
        // Rows that belong to another user have no delete button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.layout_adp_center_iv_delete).visibility)
        assertEquals("3", text(fromFeed, R.id.center_a_head_follower_value))

        // The extras JSON carries the uoid of the user whose records should open, with head and
        // nick; frames lets the start triggered by the notification run before the started intent
        // is read.
        JPushInterface.openNotification(app, 1, "Bob measured", """{"uoid":"${uoid(other)}","head":"","nick":"Bob"}""")
        frames()
        val (fromPush, pushList) = center(started(ActivityCenter::class.java), 3)
        assertEquals("Bob", text(fromPush, R.id.center_nick))
        assertTrue(texts(pushList.getChildAt(0)).contains("37.10"))
    }

    /** A patient's readings, opened from the department rows of the hospital feed. */
    @Test
    fun patientSummary() {
        val token = ReadingFixtures.hospitalLogin()
        val t = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2032-01-11 09:30")!!.time
        ReadingFixtures.addPatientReading("04A1B2C3D4E501", t, 37.7, token)
        val main = openMain()
        main.findViewById<View>(R.id.data_first_str).performClick()
        val rows = main.findViewById<RecyclerView>(R.id.attention_f_rv_list)
        idleUntil { frames(); rows.childCount >= 1 }
        rows.getChildAt(0).performClick()
        // The expected row count is taken from the server's own patient summary rather than fixed,
        // so readings the patient already has are counted too.
        val held = ReadingFixtures.detail("hop/q-pat-summary", """{"patPin":"P0001","maxNum":200}""", token)
        val (c, list) = center(started(ActivityCenter::class.java), held.size())
        assertEquals("张三", text(c, R.id.center_nick))
        assertTrue(texts(list.getChildAt(0)).contains("37.70"))
        // The patient's records are another's: no pin to manage them.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.layout_adp_iv_pll).visibility)
    }

    /** My hospital records from the my-temperatures history, and a delete through the record's menu. */
    @Test
    fun myHospitalRecords() {
        val token = ReadingFixtures.hospitalLogin("nurse02", "nurse02pw")
        val t = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2034-02-02 10:00")!!.time
        // it = 0 gives 36.6 at t and it = 1 gives 37.6 one hour earlier, so 36.6 is the first row
        // and 37.6 takes its place after the delete.
        listOf(0, 1).forEach { ReadingFixtures.addPatientReading("04A1B2C3D4E503", t - it * 3_600_000L, 36.6 + it, token) }
        val main = openMain()
        idleUntil { frames(); main.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list).childCount == 1 }
        main.findViewById<View>(R.id.mytem_f_iv_history).performClick()
        // The expected count is the server's answer for this account, not a fixed two.
        val held = ReadingFixtures.detail("hop/q-meas-commiter", "{}", token).size()
        val (_, list) = center(started(ActivityCenter::class.java), held)
        assertTrue(texts(list.getChildAt(0)).contains("36.60"))
        // A hospital row is deleted through two dialogs in order: the row's menu dialog, then the
        // simple confirm dialog.
        list.getChildAt(0).findViewById<View>(R.id.layout_adp_iv_pll).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_center_tv_delete).performClick()
        confirm()
        idleUntil { frames(); list.adapter?.itemCount == held - 1 }
        assertTrue(texts(list.getChildAt(0)).contains("37.60"))
        assertEquals(held - 1, ReadingFixtures.detail("hop/q-meas-commiter", "{}", token).size())
    }

    /** A pull up on an empty or not yet loaded list ends at once, so the next pull loads again. */
    @Test
    fun loadMoreOnAnEmptyList() {
        // Opens the screen directly with the select-type bundle, skipping the navigation the other
        // tests use; the first type value below is used after a user login, the second after a
        // hospital login.
        fun open(type: Int) = Robolectric.buildActivity(ActivityCenter::class.java, Intent(app, ActivityCenter::class.java)
            .putExtra("bundle attentionadapter to center", Bundle().apply { putInt("select type key", type) })).setup().get()
        ReadingFixtures.userLogin("13700190009")
        val mine = open(12605)
        idleUntil { frames(); mine.findViewById<RecyclerView>(R.id.center_list).adapter?.itemCount == 0 }
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.center_a_sr_list)
        // autoLoadMore returns true only when it can start a load, so the second call succeeding
        // shows the first load had already ended and did not stay open on the empty list.
        refresh.autoLoadMore()
        assertTrue(refresh.autoLoadMore())

        ReadingFixtures.hospitalLogin()
        // The hospital screen is not waited on before the pull, so the pull can come before its
        // first load.
        val hos = open(2003181026).findViewById<SmartRefreshLayout>(R.id.center_a_sr_list)
        hos.autoLoadMore()
        assertTrue(hos.autoLoadMore())
    }

    /** A record shared as a picture to WeChat; WeChat's answer closes the share screen. */
    @Test
    fun share() {
        server.addReading("13700240001", """{"type":1,"data":36.9,"datetime":$now,"msg":"all good"}""")
        ReadingFixtures.userLogin("13700240001")
        val sent = ArrayList<Any>()
        // MyApplication.iwxapi becomes a dynamic proxy that records every sendReq argument.
        // Boolean methods answer true and int methods answer 0, because a null returned for a
        // primitive return type would throw. Every other method returns null.
        MyApplication.iwxapi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0])
            when (m.returnType) { Boolean::class.javaPrimitiveType -> true; Int::class.javaPrimitiveType -> 0; else -> null }
        } as IWXAPI
        val (_, list) = center(Intent(app, ActivityCenter::class.java)
            .putExtra("bundle attentionadapter to center", Bundle().apply { putInt("select type key", 12605) }), 1)
        list.getChildAt(0).findViewById<View>(R.id.layout_adp_center_iv_share).performClick()
        // The share screen is built from the intent the share click started, so it runs with the
        // extras the centre screen passed.
        val share = Robolectric.buildActivity(ShareActivity::class.java, started(ShareActivity::class.java)).setup().get()
        frames()
        assertTrue(texts(share.window.decorView).containsAll(listOf("36.90", "all good")))
        share.findViewById<View>(R.id.share_a_tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_dialog_wechat_session).performClick()
        // single() fails if the dialog sent no request or more than one.
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue((req.message.mediaObject as WXImageObject).imageData.isNotEmpty())

        // WeChat answers the share through the app's WXEntryActivity.
        val resp = SendMessageToWX.Resp().apply { errCode = 0 }
        // The response is packed into a bundle with the token entry, then sent through
        // MMessageActV2 to the app's own package with a sendresp content naming the app's WeChat
        // id.
        val bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; content = "weixin://sendresp?appid=" + MyApplication.WEIXIN_APP_ID; this.bundle = bundle
        })
        // WXEntryActivity is built from the intent that send started; handling the reply should
        // finish the share screen, which idleUntil waits for.
        Robolectric.buildActivity(WXEntryActivity::class.java, started(WXEntryActivity::class.java)).setup()
        idleUntil { frames(); share.isFinishing }
    }
}
