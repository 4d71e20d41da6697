package com.dravivex.cherry.ui.fragment.main.mine

import android.app.Activity
import android.view.View
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.dravivex.cherry.R
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the launcher screen, skips the splash and taps the mine tab, as a user does (not the first start). */
fun openMineTab(): Pair<ActivityMain, FragmentMine> {
    val app = RuntimeEnvironment.getApplication()
    SpUtils.putBoolean(app, "SP_SECRET_STATE", false)
    val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
    idleUntil { SpUtils.getBoolean(app, "SP_NETWORK_CONNECT", false) }
    main.findViewById<View>(R.id.guild_jump).performClick()
    main.findViewById<BottomNavigationBar>(R.id.main_bnt_bar).selectTab(2)
    idleUntil { main.supportFragmentManager.fragments.any { it is FragmentMine && it.isVisible } }
    return main to main.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().single()
}

/** Leaves the phone's user logged in as a finished phone login does: the session token and the stored user. */
fun logIn(phone: String, nick: String? = null) {
    MyApplication.lkmdTok = TestServer.server.sessionFor(phone)
    SpUtils.setData("userInfo", Gson().fromJson("""{"phone":"$phone","nick":${Gson().toJson(nick)}}""", OtherUserBean::class.java))
}

/** Creates and shows the screen that [from] started last, which must be a [T]. */
inline fun <reified T : Activity> next(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** Taps row [position] of the mine tab's settings list (after the list's guard against double taps has passed). */
fun FragmentMine.tapRow(position: Int) {
    lastClickTime = 0
    view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mine_f_rv_setting_list)
        .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

fun FragmentMine.text(id: Int): String = view!!.findViewById<android.widget.TextView>(id).text.toString()

/** The last request for a result with [action] that [from] made (earlier requests, e.g. for permissions, are skipped). */
fun requestOf(from: Activity, action: String): android.content.Intent {
    while (true) {
        val request = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("no request for $action")
        if (request.intent.action == action) return request.intent
    }
}

/** Every view of type [T] in this view's tree. */
inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

fun View.tree(): List<View> =
    listOf(this) + if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

/** Chooses option [index] in the options picker that is showing, and submits it with the button showing [submit]. */
fun pick(index: Int, submit: String) {
    val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
    picker.all<android.widget.NumberPicker>().single().value = index
    picker.all<android.widget.Button>().single { it.text == submit }.performClick()
}
