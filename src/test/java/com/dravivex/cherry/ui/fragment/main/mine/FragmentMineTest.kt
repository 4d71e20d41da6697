/*
 * Robolectric tests drive the mine tab against the shared TestServer. Each test opens the tab with
 * openMineTab and logs in through the login screen or the logIn helper. It then checks counters, a
 * new avatar, a nickname change or the follow lists, both on screen and in server.stateJson().
 * Screens the tab starts are built with next from the intent it sent. Answers from system screens,
 * such as the picture picker and the crop screen, are fed back with receiveResult on the request
 * that requestOf finds.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.idleUntil
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.ui.activity.login.LoginActivity
import com.dravivex.cherry.ui.activity.main.mine.ActivityModifyNick
import com.dravivex.cherry.ui.activity.main.mine.DataListActivity
import kotlinx.android.synthetic.main.acitivity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Each test uses its own phone numbers, so follows and readings seeded for one user do not show up
 * in another test's counts.
 */
@RunWith(RobolectricTestRunner::class)
class FragmentMineTest {
    @get:Rule val settled = Settled()
    private val server = TestServer.server

    @Test
    fun countersAfterLogin() {
        val phone = "13900000026"
        server.follow(phone, "13900001026")
        server.follow("13900002026", phone)
        server.follow("13900003026", phone)
        server.addReading(phone, """{"type":1,"data":36.6}""")
        // The tab is opened before any login, so the fans counter still reads 0 and the button
        // offers login.
        val (main, mine) = openMineTab()
        assertEquals("0", mine.text(R.id.mine_fragment_tv_value_fan))
        assertEquals(main.getString(R.string.mine_f_btn_title_login), mine.text(R.id.mine_fragment_btn_submit))

        mine.view!!.findViewById<android.view.View>(R.id.mine_fragment_btn_submit).performClick()
        // The main screen has set the flag already; the login screen's own check sets it again.
        com.dravivex.cherry.dbutils.SpUtils.putBoolean(main, "SP_NETWORK_CONNECT", false)
        val login = next<LoginActivity>(main)
        // Waits for the login screen's own network check before the code is requested.
        idleUntil { com.dravivex.cherry.dbutils.SpUtils.getBoolean(login, "SP_NETWORK_CONNECT", false) }
        login.login_a_edt_phone.setText(phone)
        login.login_a_tv_check.performClick()
        // The success toast means the server has recorded a code, which lastSmsCode then reads
        // back.
        idleUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.login_a_get_check_succeed) }
        login.login_a_edt_check.setText(server.lastSmsCode(phone))
        login.login_a_cb_secret_user.isChecked = true
        login.login_a_btn_confim.performClick()

        // The reading count is awaited because the counters fill in after the login. The seeded
        // follows then give 1 and 2, and with no nick set the phone number is shown.
        idleUntil { mine.text(R.id.mine_fragment_tv_value_temp_count) == "1" }
        assertEquals("1", mine.text(R.id.mine_fragment_tv_value_fan))
        assertEquals("2", mine.text(R.id.mine_fragment_tv_value_guanzhu))
        assertEquals(phone, mine.text(R.id.mine_fragment_mtv_nick))
        assertEquals(main.getString(R.string.mine_f_btn_title_login_out), mine.text(R.id.mine_fragment_btn_submit))
    }

    /**
     * The picker answers with a plain file URI of the album picture.
     */
    @Test
    fun newAvatarFromAnAlbumPicture() = newAvatar("13900000027") { Uri.fromFile(it) }

    /** The picker answers with a document of the system's downloads, named by its path as newer systems do. */
    @Test
    fun newAvatarFromAPictureInDownloads() {
        val app = RuntimeEnvironment.getApplication()
        val authority = "com.android.providers.downloads.documents"
        // Registers a downloads documents provider with the package manager, so the document URI
        // built below resolves to a known provider.
        shadowOf(app.packageManager).apply {
            addOrUpdateProvider(ProviderInfo().apply { packageName = app.packageName; name = "Downloads"; this.authority = authority })
            addIntentFilterForProvider(ComponentName(app.packageName, "Downloads"), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }
        // The document id is raw: followed by the file's path.
        newAvatar("13900000227") { DocumentsContract.buildDocumentUri(authority, "raw:" + it.path) }
    }

    /**
     * Logs in directly, grants storage access and picks the album option in the avatar dialog. It
     * answers the picker with the URI that picked builds for a magenta picture, then answers the
     * crop request. The stored user's head must end up equal to the head the server holds.
     */
    private fun newAvatar(phone: String, picked: (File) -> Uri) {
        logIn(phone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (main, mine) = openMineTab()
        mine.view!!.findViewById<View>(R.id.mine_fragment_vciv_headimage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_bottom_photoalbum).performClick()
        val pick = requestOf(main, Intent.ACTION_GET_CONTENT)
        val picture = File(main.cacheDir, "album.png").also { picture(it, Color.MAGENTA) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked(picture)))
        // The system crop screen writes its square into the file the app names.
        val crop = requestOf(main, "com.android.camera.action.CROP")
        picture(File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), Color.CYAN)
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, Intent())

        // head stays null in the stored user until the new avatar has been saved.
        idleUntil { SpUtils.getData("userInfo", OtherUserBean::class.java)!!.head != null }
        val head = SpUtils.getData("userInfo", OtherUserBean::class.java)!!.head
        // The server's state holds the same value, so the app stored what the server accepted.
        assertTrue(server.stateJson().contains("\"head\":\"$head\""))
    }

    /**
     * Saves a 200 by 200 picture of one colour as PNG; the quality of 100 has no effect on the
     * lossless PNG format.
     */
    private fun picture(file: File, color: Int) = file.outputStream().use {
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    @Test
    fun nicknameChangeAndAnEmptyOneRefused() {
        val phone = "13900000028"
        logIn(phone)
        val (main, mine) = openMineTab()
        mine.view!!.findViewById<View>(R.id.mine_fragment_mtv_nick).performClick()
        val screen = next<ActivityModifyNick>(main)
        val input = screen.findViewById<EditText>(R.id.modify_nick_a_et_input)
        // With no nick set, the input's hint is the phone number.
        assertEquals(phone, input.hint.toString())
        val confirm = screen.findViewById<View>(R.id.modify_nick_a_include_tools).findViewById<View>(R.id.toolbar_layout_mtv_right_text)
        // Whitespace alone counts as empty, so it is refused with the check_nick toast.
        input.setText(" \n ")
        confirm.performClick()
        assertEquals(screen.getString(R.string.check_nick), ShadowToast.getTextOfLatestToast())
        input.setText("Cherry Blossom")
        confirm.performClick()
        // Spaces are removed before saving, so Cherry Blossom is stored and shown as
        // CherryBlossom.
        idleUntil { screen.isFinishing && mine.text(R.id.mine_fragment_mtv_nick) == "CherryBlossom" }
        assertTrue(server.stateJson().contains("\"nick\":\"CherryBlossom\""))
    }

    @Test
    fun followingAndFollowersListsAndARemoval() {
        val phone = "13900000029"
        server.follow(phone, "13900001029")
        server.follow("13900002029", phone)
        logIn(phone)
        val (main, mine) = openMineTab()
        // The fans counter reading 1 shows the tab has loaded before the list is opened.
        idleUntil { mine.text(R.id.mine_fragment_tv_value_fan) == "1" }
        mine.view!!.findViewById<View>(R.id.mine_f_ll_attention).performClick()
        val following = next<DataListActivity>(main)
        val list = following.findViewById<RecyclerView>(R.id.my_data_list_a_rc_list)
        idleUntil { list.adapter?.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.data_list_adapter_tv_cancel).performClick()
        // The removal is confirmed with the dialog's first button, and the list then empties.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.simple_dialog_tv_button1).performClick()
        idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(following.getString(R.string.data_list_adapter_cancel_subscriber_succeed), ShadowToast.getTextOfLatestToast())

        mine.view!!.findViewById<View>(R.id.mine_f_ll_fans).performClick()
        val followers = next<DataListActivity>(main)
        val fans = followers.findViewById<RecyclerView>(R.id.my_data_list_a_rc_list)
        idleUntil { fans.adapter?.itemCount == 1 }
        // The fans list labels its row button with data_list_adapter_cancel_fans.
        assertEquals(followers.getString(R.string.data_list_adapter_cancel_fans),
            fans.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.data_list_adapter_tv_cancel).text)
    }
}
