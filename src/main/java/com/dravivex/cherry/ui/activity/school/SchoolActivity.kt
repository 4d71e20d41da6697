/*
 * Lets the user subscribe to a school with a 16-character wristband code and a nickname, and bind
 * that code to the account. onCreate stores the school name from the launching intent, asks the
 * view model for a token and wires the buttons. A code comes back either from the scanner screen
 * or from an album picture decoded in onActivityResult; both paths end in showScanned, which fills
 * the binding from SpUtils. postSubscribe needs a token in MyApplication.alisaLkmdTok; if it is
 * empty it requests one, and the token observer calls postSubscribe again. Results of the
 * subscribe and bind requests arrive through the LiveData observers set up in observe.
 */
package com.dravivex.cherry.ui.activity.school

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dravivex.cherry.R
import com.dravivex.cherry.data.postbean.PostCBind
import com.dravivex.cherry.data.postbean.PostCsubscribeSchool
import com.dravivex.cherry.databinding.ActivitySchoolBinding
import com.dravivex.cherry.dbutils.InjectorUtil
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.ui.activity.main.mine.ScannerQRCodeActivity
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog

import com.mylhyl.zxing.scanner.decode.QRDecode
import com.permissionx.guolindev.PermissionX

import org.json.JSONObject

import java.io.IOException

class SchoolActivity : AppCompatActivity() {
    private val TAG = "TAG_SCHOOL_ACTIVITY"
    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    private val openAlbumQRCode = 413
    val viewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getSchoolModelFactory())
            .get(SchoolViewModel::class.java)
    }
    /**
     * The first access, in onCreate, calls setContentView, so it must come before any findViewById
     * call or those lookups find no views.
     */
    private val binding: ActivitySchoolBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_school)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        val bundle = intent.extras
        // Both an empty and a missing extra skip this block; the JSON must contain "name", or
        // getString throws JSONException.
        if (bundle?.getString("BUNDLE_SCHOOL_JSON") != ""
            &&bundle?.getString("BUNDLE_SCHOOL_JSON") != null){
            var jsonStr = bundle?.getString("BUNDLE_SCHOOL_JSON")
            var jsonObject = JSONObject(jsonStr)
            binding.schoolName = jsonObject.getString("name")
            // Kept so showScanned can put the name back into the binding when the user returns
            // from the scanner or the album.
            SpUtils.putString(this, "SP_SCHOOL_NAME", jsonObject.getString("name"))
        }
        // Called without an argument, unlike the retry in postSubscribe; the reply lands in the
        // alisaLkmdTok observer.
        viewModel.getHosLkmdTok() //进页面就获取token
        findViewById<Button>(R.id.school_btn_binding).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                postSubscribe()
            }
        })
        findViewById<CheckedTextView>(R.id.school_chktv_ispush).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here;
                // postSubscribe sends 0 when checked and 1 when not.
                findViewById<CheckedTextView>(R.id.school_chktv_ispush).toggle()
                UtilsLogs.d(TAG,findViewById<CheckedTextView>(R.id.school_chktv_ispush).isChecked.toString())
            }
        })
        findViewById<ImageView>(R.id.school_iv_scan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Camera and both storage permissions must all be granted before the scan-or-album
                // dialog is shown.
                PermissionX.init(this@SchoolActivity)
                    .permissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onExplainRequestReason { scope, deniedList ->
                        val message = getString(R.string.reason_camera)
                        val positiveText = getString(R.string.confirm)
                        val negativeText = getString(R.string.cancel)
                        scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText)
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = getString(R.string.reason_camera)
                        val positiveText = getString(R.string.confirm)
                        val negativeText = getString(R.string.cancel)
                        scope.showForwardToSettingsDialog(deniedList, message, positiveText, negativeText)
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // The nick is saved before leaving (to the scanner or the album) because
                            // onRestart reads it back into the binding.
                            SpUtils.putString(this@SchoolActivity, "SP_SCHOOL_NICK", findViewById<EditText>(R.id.school_edt_nick).text.toString())
                            MyCustomDialog.showPhotoDialog(this@SchoolActivity, object: MyCustomDialog.OnChoosePhotoListener{
                                override fun onCameraListener(dialog: Dialog, view: View) {
                                    // No result is awaited here; returning restarts this activity
                                    // and onRestart refreshes the fields.
                                    startActivity(Intent(this@SchoolActivity, ScannerQRCodeActivity::class.java))
                                }
                                override fun onAlbumListener(dialog: Dialog, view: View) {
                                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), openAlbumQRCode)
                                }
                            })
                        } else {
                            UtilsToast.showToast(this@SchoolActivity, getString(R.string.denied_camera_qrc))
                        }
                    }
            }
        })
        observe()
    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes the fields from SpUtils each time the activity comes back to the foreground,
        // such as after the scanner or the picker closes.
        showScanned()
    }

    /**
     * A wristband code read from an album picture is kept like the scanner's (SP_SCHOOL_SN) and read back at once:
     * the picker's result comes after onRestart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != openAlbumQRCode) return
        val uri = data?.data
        if (uri == null) {
            UtilsToast.showToast(this, getString(R.string.no_select_pic))
            return
        }
        try {
            // A failure to open the picked URI throws FileNotFoundException, an IOException, and
            // is reported by the catch below.
            QRDecode.decodeQR(BitmapFactory.decodeStream(contentResolver.openInputStream(uri))) { result, _, _ ->
                if (result?.text?.length == 16) {
                    // Only 16-character text is kept, the same length postSubscribe demands; a
                    // 12-character QR text shows the unrecognized toast instead.
                    SpUtils.putString(this, "SP_SCHOOL_SN", result.text)
                    showScanned()
                } else {
                    UtilsToast.showToast(this, R.string.unrecognized)
                }
            }
        } catch (e: IOException) {
            UtilsToast.showToast(this, getString(R.string.Failed_to_get_picture))
        }
    }

    private fun showScanned() {
        // An absent code reads as an empty string.
        binding.schoolSn = SpUtils.getString(this, "SP_SCHOOL_SN","")
        binding.schoolName = SpUtils.getString(this, "SP_SCHOOL_NAME", "")
        binding.schoolNick = SpUtils.getString(this, "SP_SCHOOL_NICK", "")
        // The stored code is shown once: a later restart without a new code sets schoolSn to an
        // empty string.
        SpUtils.putString(this, "SP_SCHOOL_SN","")
    }

    private fun observe() {
        viewModel.schoolSubscribe.observe(this, object : Observer<DetailStringBean> {
            override fun onChanged(bean: DetailStringBean) {
                // A non-zero code is turned into a message by checkFailedCode, and the server
                // detail is logged.
                if(bean.code != 0){
                    Toast.makeText(this@SchoolActivity, bean.code.checkFailedCode(
                        this@SchoolActivity),Toast.LENGTH_LONG).show()
                    UtilsLogs.d(TAG, bean.detail)
                }else{
                    Toast.makeText(this@SchoolActivity, getString(R.string.subscribed),Toast.LENGTH_SHORT).show()
                }
            }
        })
        viewModel.schoolBind.observe(this, object : Observer<DetailStringBean> {
            override fun onChanged(bean: DetailStringBean) {
                // 0 means the bind succeeded and clears both inputs; 101 has its own message; any
                // other code goes through checkFailedCode.
                when(bean.code){
                    0-> {
                        Toast.makeText(this@SchoolActivity, getString(R.string.mine_f_binding_succeed),Toast.LENGTH_LONG).show()
                        clearEdit()
                    }
                    101-> Toast.makeText(this@SchoolActivity, getString(R.string.idNull),Toast.LENGTH_LONG).show()
                    else -> {
                        Toast.makeText(this@SchoolActivity, bean.code.checkFailedCode(
                            this@SchoolActivity),Toast.LENGTH_SHORT).show()
                        UtilsLogs.d(TAG, bean.detail)
                    }
                }
            }
        })
        viewModel.alisaLkmdTok.observe(this, object : Observer<DetailStringBean> {
            override fun onChanged(bean: DetailStringBean) {
                // Stored whatever the code, so an empty detail leaves the token empty and the next
                // postSubscribe asks for a token again.
                MyApplication.alisaLkmdTok = bean.detail
                UtilsLogs.d(TAG, bean.detail)
                // Only code 1 with a non-empty token resumes the submission that postSubscribe
                // deferred; other replies just store and log.
                if(bean.code == 1 && bean.detail != ""){
                    UtilsLogs.d(TAG, bean.code.toString())
                    postSubscribe()
                }
            }
        })
    }

    private fun clearEdit(){
        findViewById<EditText>(R.id.school_edt_nick).setText("")
        // Runs only after a successful bind, so a failed bind keeps the entered values for another
        // try.
        findViewById<EditText>(R.id.school_edt_wristband).setText("")
    }

    private fun postSubscribe(){
        // Without a token, nothing is sent now; the token observer calls this method again once a
        // usable token arrives.
        if(MyApplication.alisaLkmdTok==""){
            viewModel.getHosLkmdTok(1)
            return
        }
        findViewById<EditText>(R.id.school_edt_wristband).apply {
            // The wristband code must be exactly 16 characters and the nickname non-empty; a
            // 15-character code or a blank nickname shows a toast and sends nothing.
            if(text.length != 16 ||
                this@SchoolActivity.findViewById<EditText>(R.id.school_edt_nick).text.toString()=="") {
                Toast.makeText(this@SchoolActivity, R.string.check_c_subscribe,Toast.LENGTH_SHORT).show()
                UtilsLogs.d(TAG, getString(R.string.check_c_subscribe))
                return
            }
        }
        // The user's head value is sent when stored user info exists, otherwise an empty string.
        var userInfo = SpUtils.getData("userInfo",OtherUserBean::class.java)
        viewModel.schoolSubscribe(PostCsubscribeSchool(findViewById<EditText>(R.id.school_edt_wristband).text.toString(),
            findViewById<EditText>(R.id.school_edt_nick).text.toString(),
            userInfo?.head ?: "",
            if(findViewById<CheckedTextView>(R.id.school_chktv_ispush).isChecked) 0 else 1))
        // Sent right after the subscribe request with the same code and nickname; each result is
        // handled by its own observer, with no ordering between them.
        viewModel.schoolBind(PostCBind(findViewById<EditText>(R.id.school_edt_nick).text.toString(),
            findViewById<EditText>(R.id.school_edt_wristband).text.toString()))
    }
}
