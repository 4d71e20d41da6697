package com.dravivex.cherry

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.OtherUserBean
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment

/** Backend set-up for the data tab and centre tests: sessions and readings as the app's other screens make them. */
object ReadingFixtures {
    private val http = OkHttpClient()

    /** POSTs json to the stand-in; returns the reply body and its lkmd-tok header. */
    fun post(path: String, json: String, token: String? = null): Pair<String, String?> {
        val req = Request.Builder().url(TestServer.server.url() + "/" + path)
            .post(RequestBody.create(MediaType.parse("application/json"), json))
        if (token != null) req.header("lkmd-tok", token)
        http.newCall(req.build()).execute().use { return it.body()!!.string() to it.header("lkmd-tok") }
    }

    /** Logs the phone's user in as the login screen leaves it: token and userInfo stored. */
    fun userLogin(phone: String, nick: String = "me$phone") {
        val token = TestServer.server.sessionFor(phone)
        post("cherry/user/c-uinfo", """{"nick":"$nick"}""", token)
        MyApplication.lkmdTok = token
        SpUtils.setData("userInfo", OtherUserBean().apply { this.nick = nick })
    }

    /** Logs in on the hospital server as the QR login does; returns the token. */
    fun hospitalLogin(account: String = "nurse01", password: String = "nurse01pw"): String {
        val (body, token) = post("hop/q-login/p", """{"accountName":"$account","password":"$password","type":"12ABCD78"}""")
        val app = RuntimeEnvironment.getApplication()
        SpUtils.putBoolean(app, "SP_IS_HOS_SERVER_KEY", true)
        SpUtils.putString(app, "SP_LOGIN_DATA", body)
        MyApplication.lkmdTok = token!!
        return token
    }

    /** A patient reading recorded by the logged-in account, as the measuring screen sends it. */
    fun addPatientReading(tagId: String, datetime: Long, data: Double, token: String) {
        post("app/c-record", """{"tagId":"$tagId","datetime":$datetime,"data":$data}""", token)
    }

    /** The detail array of a reply the stand-in gives to the hospital token. */
    fun detail(path: String, json: String, token: String): JsonArray =
        JsonParser.parseString(post(path, json, token).first).asJsonObject.getAsJsonArray("detail")

    fun networkUp() = SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "SP_NETWORK_CONNECT", false)

    fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
}

/** Runs the main looper for 50 ms of clock, so posted frames and delayed work run. */
fun frames() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

/** Starts the app as the launcher does and skips the splash; the data tab is the start page. */
fun openMain(): com.dravivex.cherry.ui.activity.main.ActivityMain {
    val app = RuntimeEnvironment.getApplication()
    val main = org.robolectric.Robolectric.buildActivity(com.dravivex.cherry.ui.activity.main.ActivityMain::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    main.findViewById<View>(R.id.guild_jump).performClick()
    idleUntil { frames(); ReadingFixtures.networkUp() }
    return main
}

/** The next activity the app started of that class (the splash also starts the measuring screen). */
fun started(cls: Class<*>): android.content.Intent {
    while (true) {
        val i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("${cls.simpleName} not started")
        if (i.component?.className == cls.name) return i
    }
}
