/*
 * Drives a single NFC temperature reading from tag scan to upload and back to the main screen.
 * Tags arrive through the launch intent, onNewIntent or the NFC callback, and all go to the view
 * model. Its tagData result lands in changeTemp, which sets the shared fields (tag id, serial,
 * type code, raw and shown temperature, timestamp), starts a patient look-up and shows the result
 * panel. A save goes through an optional photo upload and submitData. submitSucceed may then send
 * a patient record with submitCRecord, and the presenter answers through the callback overrides.
 * The compensation observer, the location bus and the binding observers update the same fields and
 * views asynchronously, so the last writer wins.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.Manifest
import android.annotation.TargetApi
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Vibrator
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.location.BDLocation
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterBinding
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.measure.ContractMeasure
import com.dravivex.cherry.data.callbean.SelectBindBean
import com.dravivex.cherry.dbutils.InjectorUtil
import com.dravivex.cherry.dbutils.LuBanUtils
import com.dravivex.cherry.dbutils.NfcUtils
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsPhotoBitmap
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.dbutils.baidumap.UtilsBaiduMap
import com.dravivex.cherry.global.ActivityCollector
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.downloadsImagePath
import com.dravivex.cherry.global.getAddr
import com.dravivex.cherry.global.getCoun
import com.dravivex.cherry.global.getCty
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getDist
import com.dravivex.cherry.global.getImageContentUri
import com.dravivex.cherry.global.getPv
import com.dravivex.cherry.global.getTimeFormatText
import com.dravivex.cherry.global.replaceBlank
import com.dravivex.cherry.global.temp2ndUnit
import com.dravivex.cherry.global.tempType2ndBackImageUrl
import com.dravivex.cherry.global.tempValueRange
import com.dravivex.cherry.global.deleteImage
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.global.setBottomDialog
import com.dravivex.cherry.model.bean.BeanCData
import com.dravivex.cherry.model.bean.BeanCRecord
import com.dravivex.cherry.model.bean.BeanQPatientCB
import com.dravivex.cherry.model.bean.BeanQPatientTagId
import com.dravivex.cherry.model.bean.BeanTempViewModel
import com.dravivex.cherry.model.bean.LocationBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.model.bean.TempTypeBean
import com.dravivex.cherry.presenter.main.measure.PresenterMeasure
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.dravivex.cherry.ui.widgets.costomDialog.MeasureNFCASelectTypeDialog
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.activity_measure.*
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MeasureActivity :
    BaseActivity<ContractMeasure.ViewMeasure, ContractMeasure.ModelMeasure, PresenterMeasure>(),
    ContractMeasure.ViewMeasure {

    /**
     * Upper-cased tag id of the latest reading. It stays null until the first tag, and an empty
     * value makes submitSucceed skip the patient record.
     */
    private var myTagId: String? = null
    /**
     * Set in changeTemp when a reading is handled and used as the measurement time in every bean,
     * in the detail dialog and in getMeasureDateTime.
     */
    private var dateTime: Long = 0
    /**
     * Value shown and submitted. Type 2 readings hold the compensated result here; other types
     * copy wriTemp.
     */
    var tempValue = 0.0
    /**
     * Raw tag temperature truncated to two decimals, before any compensation.
     */
    var wriTemp = 0.0
    /**
     * URL returned by a successful photo upload. While it is null, getData uses the default
     * background URL for temType.
     */
    private var imgurl: String? = null
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private val openCamera = 0
    private val openAlbum = 2
    var isWri: Boolean = false
    /**
     * Serial from the latest reading. The value "error" hides the settings icon and stops the
     * binding list query in onBindingListener.
     */
    lateinit var sn: String
    private var vm: BeanTempViewModel? = null
    /**
     * Type code sent with the data and used for the range tips and the default background. Codes
     * set here are 1, 3, 1012001 (type 4 readings) and 1000 (custom name).
     */
    private var temType = 1
    private var tpStr: String? = null
    /**
     * Suffix added to the submitted message. It is set to "#LM" plus the tag id when a look-up
     * starts and cleared only by qPatientSuc, so a failed look-up keeps it.
     */
    private var patFailedStr = ""
    var utilsBaiduMap: UtilsBaiduMap? = null
    var bdLocation: BDLocation? = null
    /**
     * Colour code chosen in the detail dialog and sent in BeanCData.txtColor. It stays 0 unless
     * gray or orange is picked.
     */
    private var txtColor: Int = 0
    /**
     * Time of the last accepted submit, compared with delay to drop repeated submits.
     */
    private var lastClickTime: Long = 0
    /**
     * Formatted temperature. Its last character is shown in the unit label, so it must be
     * non-empty before last() and dropLast(1) are used.
     */
    var tempString: String = ""
    /**
     * Community id from the reading. It goes with submitCRecord and picks the time-slot check in
     * showSubmit.
     */
    private var spCommId: String = ""
    /**
     * Set to 0 by a look-up that finds a location and to -1 by a failed or empty one. Only 0 lets
     * submitSucceed send the patient record.
     */
    private var outPat: Int = 0
    /**
     * When true, a finished submission leaves this screen through measureFinish. Type 4 readings
     * set it false so the screen stays for the next tag.
     */
    private var isStartActivity: Boolean = true
    private var isAlisaLogin: Boolean = false
    /**
     * Detail (save) dialog. It is dismissed after submit results, on session loss and in
     * onDestroy.
     */
    private var showDetailDia: Dialog? = null
    /**
     * Bottom sheet for choosing camera or album as the background photo.
     */
    private var showSelectDia: Dialog? = null

    /**
     * Created on first access from the injected factory. Its LiveData streams are wired up in
     * observe.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMeasureModelFactory())
            .get(MeasureViewModel::class.java)
    }

    /**
     * Root view of the latest detail dialog. compressPhoto and the submit-visibility callbacks
     * look up views in it, so it must be inflated before a photo result arrives.
     */
    private var myView: View? = null
    /**
     * android.resource URIs for the raw result sounds, played through the two lazy MediaPlayers
     * below.
     */
    private val responseSound by lazy { "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/${R.raw.response_measure}".toUri() }
    private val errorSound by lazy { "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/${R.raw.error_measure}".toUri() }
    /**
     * Both players are created on first use. voTips picks one per reading.
     */
    private val responseRing by lazy { MediaPlayer.create(this, responseSound) }
    private val errorRing by lazy { MediaPlayer.create(this, errorSound) }
    var bindingAdapter: AdapterBinding? = null
    var settingDialog: Dialog? = null
    var na = ""
    /**
     * Binding list dialog. A previous one is dismissed before a new one opens.
     */
    private var bindingDialog: Dialog? = null
    /**
     * Minimum gap, in milliseconds, between two accepted submits.
     */
    private val delay: Int = 1500

    /**
     * Permission and NFC setup come before intentTag, so a tag in the launch intent is handled
     * with the default type already chosen. The observers are attached last, and LiveData still
     * hands them its latest value once the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measure)
        checkPermission()
        initNfc()
        initViewClick()
        intentTag()
        observe()
    }

    /**
     * Connects every view model stream and the location bus to the views. The observers are tied
     * to this activity's lifecycle.
     */
    private fun observe() {
        viewModel.error.observe(this, { showToast(it.checkFailedString(this)) })
        viewModel.tagData.observe(this, { changeTemp(it) })
        // Result of binding the device to a name. On code 0 the device label shows the entered
        // name na.
        viewModel.bindingMeasure.observe(this, {
            when (it.code) {
                0 -> {
                    UtilsToast.showToast(
                        this,
                        getString(R.string.mine_f_binding_succeed)
                    )
                    measure_nfc_a_tv_dev.text = na
                }
                // Code 806 has its own message. Any other non-zero code is shown after the generic
                // failure text.
                806 -> UtilsToast.showToast(this, getString(R.string.bind_full))
                else -> UtilsToast.showToast(
                    this,
                    "${getString(R.string.input_na_fail)}-${it.code}"
                )
            }
        })
        // Binding list query. On code 0 the device label is refreshed, and a new dialog opens only
        // when the query asked for one.
        viewModel.bindList.observe(this, {
            when (it.code) {
                0 -> {
                    measure_nfc_a_tv_dev.text = it.dev
                    if (it.isOpenDialog) {
                        if (bindingDialog != null && bindingDialog!!.isShowing) bindingDialog!!.dismiss()
                        showBindingDialog(it)
                    }
                }
                else -> UtilsToast.showToast(this, "${getString(R.string.get_bind_fail)}${it.code}")
            }
        })
        // On success, detail holds the adapter position to remove, so it must parse as an Int.
        viewModel.unBind.observe(this, {
            when (it.code) {
                0 -> {
                    showToast(
                        getString(R.string.cancel_bind_suc)
                    )
                    bindingAdapter?.removeItem(it.detail.toInt())
                }
                else -> {
                    // Both id error markers map to the same message. Any other failure shows the
                    // numeric code.
                    if (it.detail.contains("IdNull")) showToast(getString(R.string.error_uid_is_null))
                    else if (it.detail.contains("IdInvalid")) showToast(getString(R.string.error_uid_is_null))
                    else UtilsToast.showToast(
                        this,
                        "${getString(R.string.cancel_bind_fail)}:${it.code}"
                    )
                }
            }
        })
        // The compensation result is added to the raw value and passed as refBody. With no stored
        // ring reference the difference term is 0, so 36.50 plus 0.30 shows 36.80.
        viewModel.compensationValue.observe(this, {
            tempValue = mathCurBodyTemp(tempValue, tempValue + it)
            voTips(tempValue)
            tempString = tempValue.doubleTemp2ndStringTemp(this, 2)
            val st = tempString.last()
            val t = tempString.dropLast(1)
            measure_fztv_temp.text = t
            val unit = "${st}${getDefaultUnit()}"
            measure_fztv_unit.text = unit
            checkTips(tempValue)
            showSubmit()
        })
        // Location updates from the bus. A fix without an address string changes neither the label
        // nor bdLocation.
        LiveEventBus.get("VIEW_MODEL_GET_LOCATION_V", BDLocation::class.java)
            .observe(this, Observer {
                if (it?.addrStr != null) {
                    measure_fztv_location.text = it.addrStr
                    bdLocation = it
                }
            })
    }

    /**
     * The listener receives the activity and the list, so dialog actions can reach this screen.
     */
    private fun showBindingDialog(list: SelectBindBean) {
        bindingDialog = MyCustomDialog.showBindingDialog(this, MeasureBindingListener(this, list))
    }

    /**
     * Handles each decoded tag reading. It clears the previous reading's dialog and comment
     * fields, stores the shared fields, starts the look-ups and renders by reading type.
     */
    private fun changeTemp(it: BeanTempViewModel) {
        if (settingDialog != null && settingDialog!!.isShowing) settingDialog!!.dismiss()
        hideComm()
        measure_nfc_a_tv_dev.text = ""
        vm = it
        // Upper-casing uses a fixed locale, so the id format does not depend on the device
        // language.
        myTagId = it.tagId.uppercase(Locale.CHINA)
        spCommId = it.commId
        val isHospitalVersion = SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
        sn = it.sn
        // A readable serial refreshes the device label with a quiet binding query (no dialog).
        if (sn != "error") onBindingListener(false)
        // The patient look-up runs when there is a tag id, or for the alias-login or
        // hospital-server cases even with an empty id.
        if ("" != myTagId || isAlisaLogin || isHospitalVersion) {
            presenter!!.qPatient(BeanQPatientTagId(myTagId), it.commId)
            patFailedStr = "#LM$myTagId"
        }
        dateTime = System.currentTimeMillis()
        // A NaN reading stops here, after the look-up and timestamp, without vibrating or touching
        // the temperature views.
        if (it.temp.isNaN()) return
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(300)
        // Truncation goes through the decimal string, so 36.789 becomes 36.78 and -1.239 becomes
        // -1.23, with no binary rounding drift.
        wriTemp = (BigDecimal(it.temp.toString()).setScale(2, BigDecimal.ROUND_DOWN).toDouble())
        measure_tv_body_temp.text = getString(R.string.body_temperature)
        // Reading type picks the type code, whether the screen closes after submit, and whether
        // the result waits for a user save or submits itself.
        when (it.type) {
            // Type 2 is compensated with a stored body reference. isWri marks this case.
            2 -> {
                selectType(getString(R.string.body_temperature), 1)
                isWri = true
                isStartActivity = true
                measure_iv_settings.visibility = View.VISIBLE
                // With a stored body reference the compensated value is computed at once.
                // Otherwise the view model is asked for it, and the compensationValue observer
                // finishes the display.
                val data = SpUtils.getData("SP_MEASURE_TREFBODY", Double::class.java)
                if (data != null) {
                    tempValue =
                        mathCurBodyTemp(wriTemp, data)
                    voTips(tempValue)
                    tempString = tempValue.doubleTemp2ndStringTemp(this, 2)
                    val st = tempString.last()
                    val t = tempString.dropLast(1)
                    measure_fztv_temp.text = t
                    val unit = "${st}${getDefaultUnit()}"
                    measure_fztv_unit.text = unit
                    checkTips(tempValue)
                    showSubmit()
                } else {
                    // Until the compensation arrives, tempValue holds the raw value and the
                    // temperature views keep their previous text.
                    viewModel.requestCompensationValue()
                    tempValue = wriTemp
                }
            }
            // Type 3 shows the raw value under its own label and type code 3.
            3 -> {
                selectType(getString(R.string.measure_a_type_box), 3) // 3#寄送盒
                measure_tv_body_temp.text = getString(R.string.measure_a_type_box)
                isWri = false
                isStartActivity = true
                // Settings stay hidden when no readable serial came with the reading.
                if (sn == "error") measure_iv_settings.visibility = View.GONE
                else measure_iv_settings.visibility = View.VISIBLE
                tempValue = wriTemp
                tempString = tempValue.doubleTemp2ndStringTemp(this, 2)
                val st = tempString.last()
                val t = tempString.dropLast(1)
                measure_fztv_temp.text = t
                val unit = "${st}${getDefaultUnit()}"
                measure_fztv_unit.text = unit
                voTips(tempValue)
                checkTips(tempValue)
                showSubmit()
            }
            // Type 4 keeps the screen open and submits without a save tap.
            4 -> {
                isWri = false
                isStartActivity = false
                selectType(getString(R.string.measure_a_type_buggy), 1012001)
                if (sn == "error") measure_iv_settings.visibility = View.GONE
                else measure_iv_settings.visibility = View.VISIBLE
                tempString = wriTemp.doubleTemp2ndStringTemp(this, 2)
                val st = tempString.last()
                val t = tempString.dropLast(1)
                measure_fztv_temp.text = t
                val unit = "${st}${getDefaultUnit()}"
                measure_fztv_unit.text = unit
                tempValue = wriTemp
                voTips(tempValue)
                checkTips(tempValue)
                autoSubmit() // 手推板 自动提交表单
            }
            else -> {
                // Any other type is a plain body reading with type code 1 and a manual save.
                selectType(getString(R.string.body_temperature), 1)
                isWri = false
                isStartActivity = true
                if (sn == "error") measure_iv_settings.visibility = View.GONE
                else measure_iv_settings.visibility = View.VISIBLE
                tempString = wriTemp.doubleTemp2ndStringTemp(this, 2)
                val st = tempString.last()
                val t = tempString.dropLast(1)
                measure_fztv_temp.text = t
                val unit = "${st}${getDefaultUnit()}"
                measure_fztv_unit.text = unit
                tempValue = wriTemp
                voTips(tempValue)
                checkTips(tempValue)
                showSubmit()
            }
        }
    }

    // Check-in is only allowed within the fixed time slots (HH.mm)
    private fun checkSchoolId(): Boolean {
        // Formats the local time as "HH.mm" and reads it as a decimal. 09:15 becomes 9.15 and
        // 10:05 becomes 10.05, so the minutes sit in the two decimal places.
        val datetime = SimpleDateFormat("HH.mm", Locale.CHINA).format(System.currentTimeMillis())
        val time = BigDecimal(datetime).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
        // Allowed windows are 04:00-09:29, 10:30-13:29 and 16:30-19:29, with both ends included.
        // 09:30 reads as 9.3 and falls outside.
        return time in 4.0..9.29 || time in 10.30..13.29 || time in 16.30..19.29
    }

    /**
     * Maps a ring reading to body temperature as refBody + d / (2 + |d|), where d is curRing minus
     * the stored ring reference. With isFix, or with no stored reference, d is 0 and the result is
     * refBody.
     */
    fun mathCurBodyTemp(curRing: Double, refBody: Double, isFix: Boolean = false): Double {
        val tempRefRing = if (isFix) curRing else SpUtils.getData(
            "SP_MEASURE_TREFRING",
            Double::class.java
        ) ?: curRing
        // Example: curRing 34.0, stored ring 33.0, refBody 36.5 gives d = 1 and 36.5 + 1/3 =
        // 36.8333, truncated to 36.83. The d / (2 + |d|) term always stays between -1 and 1.
        return BigDecimal((refBody + (curRing - tempRefRing) * (1 / (2 + abs(curRing - tempRefRing)))).toString())
            .setScale(2, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Range text comes from the value in the display unit and temType. Only the two "high" texts
     * turn the temperature and unit accent-coloured; everything else is gray.
     */
    private fun checkTips(temp: Double) {
        measure_nfc_a_tv_temp_tips.text = temp.temp2ndUnit(this).tempValueRange(this, temType)
        if (measure_nfc_a_tv_temp_tips.text.toString() == getString(R.string.static_string_temp_value_body_high) ||
            measure_nfc_a_tv_temp_tips.text.toString() == getString(R.string.static_string_temp_value_body_error_high)
        ) {
            measure_fztv_temp.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            measure_fztv_unit.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        } else {
            measure_fztv_temp.setTextColor(ContextCompat.getColor(this, R.color.colorGray84))
            measure_fztv_unit.setTextColor(ContextCompat.getColor(this, R.color.colorGray84))
        }
    }

    /**
     * No sound plays when the result ring is off. With the high-temperature voice on and temp
     * above the threshold (38 by default, e.g. 38.2), the error sound plays; otherwise the normal
     * one does.
     */
    private fun voTips(temp: Double) {
        val isOpenRing = SpUtils.getBoolean(this, "SP_IS_MEASURE_RESULT_RING", true)
        val isEnableTemp = SpUtils.getBoolean(this, "SP_HIGH_TEMP_VO", false)
        val errorTemp = SpUtils.getFloat(this, "SP_ERROR_TEMP", 38F)
        if (isOpenRing) {
            if (isEnableTemp && temp > errorTemp) errorRing.start() else responseRing.start()
        }
    }

    /**
     * Asks for fine location with explain and settings dialogs. The outcome goes to
     * PermissionResultHandler.
     */
    private fun checkPermission() {
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.reason_location),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(R.string.reason_location),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .request(PermissionResultHandler(this))
    }

    /**
     * Restarts NFC handling whenever the screen is in front and keeps the display on while it is.
     */
    override fun onResume() {
        super.onResume()
        NfcUtils.start(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Dismisses the detail dialog, releases the sound players and stops the location client.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (showDetailDia != null) showDetailDia!!.dismiss()
        if (errorRing.isPlaying) errorRing.release()
        if (responseRing.isPlaying) responseRing.release()
        utilsBaiduMap?.stopClient()
    }

    /**
     * Patient record saved. In hospital mode only the dialog closes and success is posted with 1.
     * Otherwise the type is stored as the next default, 0 is posted, and the local photo is
     * deleted.
     */
    override fun cRecordSuc() {
        showMyToast(getString(R.string.submit_succeed))
        if (SpUtils.getBoolean(
                this,
                "SP_IS_HOS_SERVER_KEY",
                false
            )
        ) {
            if (showDetailDia != null) showDetailDia!!.dismiss()
            LiveEventBus.get<Int>("VIEW_MODEL_ADD_MEASURE_SUCCEED_V").post(1)
        } else {
            // The type code and label become the default for the next session.
            SpUtils.setData(
                "MeasureANfcDefaultTempType",
                TempTypeBean(temType, tpStr)
            )
            LiveEventBus.get<Int>("VIEW_MODEL_ADD_MEASURE_SUCCEED_V").post(0)
            if (showDetailDia != null) showDetailDia!!.dismiss()
            // The photo is removed from storage through its media content URI. When no URI
            // resolves, the file stays on disk and is only dropped from the field.
            if (file != null) {
                val uri = file!!.getImageContentUri(this)
                if (uri != null) {
                    val path = file!!.absolutePath
                    deleteImage(path, uri, this)
                }
            }
            // The next reading starts without this photo.
            file = null
            imgurl = null
        }
        // Type 4 readings skip this, so the screen stays ready for the next tag.
        if (isStartActivity) {
            measureFinish()
            hideSubmit()
        }
    }

    /**
     * In hospital mode a failure only shows the message, leaving the dialog open for a retry.
     * Otherwise it finishes like a success without deleting the photo.
     */
    override fun cRecordFail(error: String?, beanCRecord: BeanCRecord) {
        showMyToast(error?.checkFailedString(this))
        if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) {
            SpUtils.setData(
                "MeasureANfcDefaultTempType",
                TempTypeBean(temType, tpStr)
            )
            LiveEventBus.get<Int>("VIEW_MODEL_ADD_MEASURE_SUCCEED_V").post(0)
            if (showDetailDia != null) showDetailDia!!.dismiss()
            if (isStartActivity) {
                measureFinish()
                hideSubmit()
            }
        }
    }

    /**
     * Sets the default body type and unit before any tag arrives. It then sends tags found by the
     * NFC callback through processTag.
     */
    private fun initNfc(){
        val defaultType = getString(R.string.body_temperature)
        selectType(defaultType, 1)
        measure_fztv_unit.text = getDefaultUnit()
        NfcUtils.nfcInit(this) { processTag(it) }
    }

    /**
     * Handles a tag that launched this activity.
     */
    private fun intentTag() {
        val tagFromIntent: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (tagFromIntent != null) processTag(tagFromIntent)
    }

    /**
     * Handles tags delivered to the running activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val tagFromIntent: Tag? = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (tagFromIntent != null) processTag(tagFromIntent)
    }

    /**
     * Single entry point for every tag source. Decoding and the tagData result belong to the view
     * model.
     */
    private fun processTag(tagFromIntent: Tag) {
        viewModel.processTag(tagFromIntent)
    }

    override fun createPresenter() = PresenterMeasure()

    /**
     * Clears the comment text and hides the update switch, so look-up results from an earlier
     * reading do not stay on screen.
     */
    private fun hideComm(){
        measure_edt_content.setText("")
        measure_nfc_a_mtv_is_update_comm.visibility = View.INVISIBLE
        measure_nfc_a_sw_is_update_comm.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        measureFinish()
    }

    /**
     * Switches the main screen to its first tab through the bus. It starts the main activity only
     * when no live activity has that simple class name, then finishes this one.
     */
    private fun measureFinish() {
        LiveEventBus.get<String>("VIEW_MODEL_MAIN_ACTIVITY_CHANGE_BOTTOM").post("0")
        var isMainActivity = false
        ActivityCollector.activityList.forEach {
            // Matching is by simple class name on the collector's list.
            if (it::class.java.simpleName == "ActivityMain") {
                isMainActivity = true
            }
        }
        if (!isMainActivity) startActivity(
            Intent(this, ActivityMain::class.java).putExtra("BUNDLE_SINGLE_MEASURE", true)
        )
        fadeAnimationFinish()
    }

    override fun showLoading() = showProgressDialog("loading")

    override fun hideLoading() = hideProgressDialog()

    // 显示提交信息
    private fun showSubmit() {
        // Shows the result panel and makes the close button act as save. Saving needs a login, and
        // one community id is also limited to the checkSchoolId windows.
        simple_measure_ic_layout_d.visibility = View.GONE
        simple_measure_ic_layout_r.visibility = View.VISIBLE
        measure_submit.visibility = View.VISIBLE
        measure_close.isClickable = true
        measure_close.setImageResource(R.mipmap.measure_save)

        Glide.with(this).load(R.drawable.nfc_help1)
            .into(measure_nfc_a_gifiv_background)

        // throttleFirst lets the first tap in any one-second window through and drops the rest.
        RxView.clicks(measure_close).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (MyApplication.loginStatus) {
                    // For this one community id a save outside the allowed windows only shows a
                    // message.
                    if (spCommId == "7C30509A") {
                        if (checkSchoolId()) displayEffectOfSaveView()
                        else showToast("请在规定时间内打卡测温")
                    } else displayEffectOfSaveView()
                } else {
                    UtilsToast.showToast(this, R.string.unlogin_state)
                }
            }
        measure_tv_save.visibility = View.VISIBLE
        measure_fztv_location.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Type 4 path: same panel without the manual buttons. It submits at once when logged in.
     */
    private fun autoSubmit() {
        simple_measure_ic_layout_d.visibility = View.GONE
        simple_measure_ic_layout_r.visibility = View.VISIBLE
        measure_submit.visibility = View.GONE
        measure_tv_save.visibility = View.GONE
        measure_tv_body_temp.text = getString(R.string.measure_a_type_buggy)
        measure_close.setImageResource(R.mipmap.measure_save)
        // Close is not clickable here, so the automatic submit cannot be repeated by hand.
        measure_close.isClickable = false
        Glide.with(this).load(R.drawable.nfc_help1)
            .into(measure_nfc_a_gifiv_background)
        if (MyApplication.loginStatus) {
            autoEffectOfSaveView()
        } else {
            UtilsToast.showToast(this, R.string.unlogin_state)
        }
        measure_fztv_location.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Confirm dialog. Only confirming clears the result panel.
     */
    private fun setCloseClearEvent() {
        MyCustomDialog.simpleDiaLoginShow(this, getString(R.string.measure_nfc_a_is_clear_data), object : MyCustomDialog.OnSimpleListener {
            override fun confirmListener(dialog: Dialog, view: View) {
                hideSubmit()
                dialog.dismiss()
            }
        })
    }

    /**
     * Returns to the scan-prompt state. The close button gets the hide listener and the settings
     * icon hides.
     */
    private fun hideSubmit() {
        simple_measure_ic_layout_d.visibility = View.VISIBLE
        simple_measure_ic_layout_r.visibility = View.GONE
        measure_tv_save.visibility = View.GONE
        measure_up.visibility = View.GONE
        measure_close.visibility = View.VISIBLE
        measure_close.setImageResource(R.mipmap.down_red)

        measure_close.setOnClickListener(HideSubmitClickListener)

        measure_iv_settings.visibility = View.GONE

        Glide.with(this).load(R.drawable.nfc_help)
            .into(measure_nfc_a_gifiv_background)
    }

    /**
     * Static click wiring. The save behaviour of measure_close is replaced later by showSubmit and
     * hideSubmit.
     */
    private fun initViewClick() {
        RxView.clicks(measure_submit).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { setCloseClearEvent() }
        measure_up.setOnClickListener { hideSubmit() }
        measure_iv_help.setOnClickListener {
            startActivity(
                Intent(this, ActivityInfoWeb::class.java)
                    .putExtra("news type url", "https://www.help-site.example/app/cherry/wphelp.html")
            )
        }
        measure_exit.setOnClickListener { measureFinish() }
        measure_tv_exit.setOnClickListener { measureFinish() }
        // Until a reading is shown, close does nothing.
        measure_close.setOnClickListener(NoOpClickListener)
        measure_iv_settings.setOnClickListener(
            MeasureSettingClickListener(this)
        )
    }

    /**
     * Queries the binding list for the current serial. A serial of "error" and a logged-out state
     * both show the same not-logged-in message.
     */
    fun onBindingListener(isOpenDialog: Boolean) {
        if (sn != "error" && MyApplication.loginStatus) viewModel.selectBindList(sn, isOpenDialog)
        else UtilsToast.showToast(this, getString(R.string.unlogin_state))
    }

    /**
     * Data upload succeeded. A patient record follows only when there is a tag id, a confirmed
     * look-up, a community id and the update switch is on; otherwise the reading is finished here.
     */
    override fun submitSucceed(singleTempBean: SingleTempBean) {
        UtilsToast.showToast(this, getString(R.string.measure_a_submit_succeed_title))
        val isUpdateComm = SpUtils.getBoolean(this, "SP_IS_UPDATE_COMM", true)
        if (myTagId != null && "" != myTagId && outPat != -1 && "" != spCommId && isUpdateComm) {
            // Location goes into the record only when both coordinates are present. Otherwise the
            // record is sent with id, uuid, time and value.
            if (bdLocation != null && bdLocation?.longitude != null) {
                if (bdLocation?.latitude != null) {
                    presenter?.submitCRecord(
                        BeanCRecord(
                            myTagId!!,
                            vm?.uuid?.uppercase(Locale.getDefault()),
                            dateTime,
                            tempValue,
                            LocationBean(
                                bdLocation?.longitude,
                                bdLocation?.latitude
                            ),
                            bdLocation?.getAddr()
                        ), spCommId
                    )
                } else {
                    presenter?.submitCRecord(
                        BeanCRecord(
                            myTagId!!,
                            vm?.uuid?.uppercase(Locale.getDefault()),
                            dateTime,
                            tempValue
                        ), spCommId
                    )
                }
            } else {
                presenter?.submitCRecord(
                    BeanCRecord(
                        myTagId!!,
                        vm?.uuid?.uppercase(Locale.getDefault()),
                        dateTime,
                        tempValue
                    ), spCommId
                )
            }
        } else {
            // Same local finish as in cRecordSuc for a submission without a patient record,
            // followed by deleting the photo.
            SpUtils.setData(
                "MeasureANfcDefaultTempType",
                TempTypeBean(temType, tpStr)
            )
            LiveEventBus.get<Int>("VIEW_MODEL_ADD_MEASURE_SUCCEED_V").post(0)
            if (showDetailDia != null) showDetailDia!!.dismiss()
            if (isStartActivity) {
                measureFinish()
                hideSubmit()
            }
            if (file != null) {
                val uri = file!!.getImageContentUri(this)
                if (uri != null) {
                    val path = file!!.absolutePath
                    deleteImage(path, uri, this)
                }
            }
            // The next reading starts without this photo.
            file = null
            imgurl = null
        }
    }

    override fun showToast(toastMessage: String?) = UtilsToast.showToast(this, toastMessage)

    /**
     * Session rejected with code 305. The stored token and a cached key are cleared, and the user
     * is told they are logged out.
     */
    override fun submitFailed305() {
        MyApplication.lkmdTok = ""
        SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
        if (showDetailDia != null) showDetailDia!!.dismiss()
        showMyToast(getString(R.string.unlogin_state))
    }

    /**
     * Both failure overloads turn the code or text into a message through the shared checkers.
     */
    override fun submitFail(code: Int) =
        UtilsToast.showToast(this, code.checkFailedCode(this))

    override fun submitFail(msg: String) =
        UtilsToast.showToast(this, msg.checkFailedString(this))

    /**
     * Camera results need file to hold the target from createFile. Album results are resolved to a
     * path in handleImageOnKitKat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            openCamera -> {
                // Only RESULT_OK is processed, and the photo is rotated. A null path means a
                // cancelled or unusable capture.
                val cameraPath = if (resultCode == RESULT_OK) UtilsPhotoBitmap.amendRotatePhoto(file!!.absolutePath, this) else null
                // A null path means there is no usable photo (or the camera was cancelled), so the
                // compressed preview is not started and the empty file is not kept as the photo.
                if (cameraPath == null) {
                    file = null
                    showMyToast(getString(R.string.no_select_pic))
                } else {
                    val f = File(cameraPath)
                    file = f
                    compressPhoto(f)
                }
            }
            openAlbum -> handleImageOnKitKat(data)
        }
    }

    /**
     * Photo to upload. When it is non-null, a non-hospital save uploads it before the data.
     */
    private var file: File? = null
    /**
     * Compresses the chosen photo asynchronously. On success, file points to the compressed copy
     * and the dialog background shows it.
     */
    private fun compressPhoto(photo: File) {
        LuBanUtils.launchLuBan(this, photo, object : LuBanUtils.ILuBanUtils {
            override fun onSucceedLuban(okFile: File) {
                UtilsLogs.d("TAG", okFile.length().toString())
                okFile.getImageContentUri(this@MeasureActivity.applicationContext)
                try {
                    file = okFile
                    val backImg =
                        myView!!.findViewById<ImageView>(R.id.details_backimg)
                    Glide.with(this@MeasureActivity).load(okFile)
                        .into(backImg)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onStartLuban() {

            }

            override fun onErrorLuban(e: Throwable) {
                UtilsLogs.d("Activity_Measure", "onError: ${e.message}")
            }
        })
    }

    /**
     * msg is the edit text without blanks plus patFailedStr. The bean's sn carries sn, while uuid
     * carries the device uuid.
     */
    private fun getData(tempValue: Double) =
        if (bdLocation?.longitude != null && bdLocation?.latitude != null) {
            // Location, address and region fields are filled only when both coordinates exist. The
            // other branch leaves them at their defaults.
            BeanCData(
                temType,
                dateTime,
                tempValue,
                LocationBean(bdLocation?.longitude, bdLocation?.latitude),
                img = imgurl ?: temType.tempType2ndBackImageUrl(),
                msg = "${findViewById<EditText>(R.id.measure_edt_content).text.toString()
                    .replaceBlank()}$patFailedStr",
                addr = bdLocation?.getAddr(),
                tpstr = tpStr,
                coun = bdLocation?.getCoun(),
                prov = bdLocation?.getPv(),
                city = bdLocation?.getCty(),
                dist = bdLocation?.getDist(),
                txtColor = txtColor,
                uuid = vm?.uuid,
                sn = sn
            )
        } else {
            BeanCData(
                temType,
                dateTime,
                tempValue,
                img = imgurl ?: temType.tempType2ndBackImageUrl(),
                msg = "${findViewById<EditText>(R.id.measure_edt_content).text.toString().replaceBlank()}$patFailedStr",
                tpstr = tpStr,
                txtColor = txtColor,
                uuid = vm?.uuid,
                sn = sn
            )
        }

    /**
     * Camera needs camera and storage permissions. Denial of any one only shows a message.
     */
    private fun checkCamera() {
        PermissionX.init(this)
            .permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.reason_camera),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(R.string.reason_camera),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // createFile must run first, because opCamera passes file as the capture
                    // target.
                    createFile()
                    opCamera()
                } else {
                    UtilsToast.showToast(
                        this,
                        getString(R.string.denied_camera)
                    )
                }
            }
    }

    /**
     * The album needs storage read and write permissions before the picker opens.
     */
    private fun checkAlbum() {
        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.reason_camera),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    getString(R.string.reason_camera),
                    getString(R.string.confirm),
                    getString(R.string.cancel)
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    openAlbum()
                } else {
                    UtilsToast.showToast(
                        this,
                        getString(R.string.denied_camera)
                    )
                }
            }
    }

    /**
     * Uses one fixed file name under DCIM. Any earlier file there is deleted and an empty one
     * created, so each capture overwrites the last. IO errors are only printed.
     */
    private fun createFile() {
        val path =
            Environment.getExternalStorageDirectory().absolutePath.toString() + "/DCIM/"
        file = File(path, "headImage.jpg")
        try {
            if (file!!.exists()) file!!.delete()
            file!!.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * From Android N on, the file goes out through the FileProvider authority as a content URI,
     * because the platform rejects file URIs shared with other apps. Older versions use a file
     * URI.
     */
    private fun opCamera() {
        val photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
            this,
            "com.dravivex.cherry.fileprovider",
            file!!
        ) else Uri.fromFile(file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, openCamera)
    }

    /**
     * Picks any image type through the system content chooser.
     */
    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, openAlbum)
    }

    /**
     * Both failure overloads mark the look-up as failed and clear the comment area. patFailedStr
     * keeps its tag suffix.
     */
    override fun qPatientFail(error: Int) {
        // outPat -1 stops submitSucceed from sending a patient record, until a later look-up finds
        // a patient.
        outPat = -1
        hideComm()
    }

    override fun qPatientFail(error: String?) {
        outPat = -1
        hideComm()
    }

    /**
     * URI of the last album selection.
     */
    private var nUri: Uri? = null
    /**
     * Fills the comment box from the patient details when a location is present. Without one, the
     * look-up counts as failed and the suffix is cleared.
     */
    override fun qPatientSuc(bean: BeanQPatientCB) {
        if (bean.detail.loc == null) {
            patFailedStr = ""
            outPat = -1
            measure_edt_content.setText("")
        } else {
            // Any of the five school-type words in the location name selects the school wording
            // for the switch label. Everything else gets the community wording.
            when {
                bean.detail.loc.hopName.contains("幼儿园") -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_school)
                }
                bean.detail.loc.hopName.contains("中学") -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_school)
                }
                bean.detail.loc.hopName.contains("小学") -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_school)
                }
                bean.detail.loc.hopName.contains("高中") -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_school)
                }
                bean.detail.loc.hopName.contains("初中") -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_school)
                }
                else -> {
                    measure_nfc_a_mtv_is_update_comm.text = getString(R.string.is_update_comm)
                }
            }
            // The bed text is cut at the first "@@", so "12@@A" becomes "12". Text without the
            // marker is kept whole.
            val s = if (bean.detail.loc.bed.indexOf("@@") != -1) {
                bean.detail.loc.bed.substring(0, bean.detail.loc.bed.indexOf("@@"))
            } else {
                bean.detail.loc.bed
            }
            // Expects the name to contain "x" and keeps the text before its first one, so "ABxCD"
            // becomes "AB". The department and bed follow, separated by spaces.
            val name =
                "${bean.detail.name.substring(
                    0,
                    bean.detail.name.indexOf("x")
                )} ${bean.detail.loc.dep} $s"
            patFailedStr = ""
            outPat = 0
            measure_edt_content.setText(name)
            val isUpdateComm = SpUtils.getBoolean(this, "SP_IS_UPDATE_COMM", true)
            measure_nfc_a_sw_is_update_comm.isChecked = isUpdateComm
            measure_nfc_a_mtv_is_update_comm.visibility = View.VISIBLE
            measure_nfc_a_sw_is_update_comm.visibility = View.VISIBLE
            // Each switch change is stored at once and read back by submitSucceed.
            measure_nfc_a_sw_is_update_comm.setOnCheckedChangeListener { _, b ->
                SpUtils.putBoolean(this, "SP_IS_UPDATE_COMM", b)
            }
        }
    }

    /**
     * Resolves the picked image URI to a file path, then passes it to displayImage.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitKat(data: Intent?) {
        var imagepath: String? = null
        nUri = data?.data
        // No URI, or one without path segments, ends here with a no-picture message.
        if (nUri == null || nUri?.pathSegments == null) {
            UtilsToast.showToast(this, getString(R.string.no_select_pic))
            return
        }
        // For document URIs the path depends on the provider authority. Authorities not listed
        // leave the path null.
        if (DocumentsContract.isDocumentUri(this, nUri)) {
            val docId = DocumentsContract.getDocumentId(this.nUri)
            when {
                "com.android.providers.media.documents" == nUri?.authority -> {
                    // A media document id such as "image:123" is split on ":" and the row is
                    // selected with "_id=123".
                    val id = docId.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selection = "_id=${id[1]}"
                    imagepath = getImagePath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection
                    )
                }
                "com.android.providers.downloads.documents" == nUri?.authority -> {
                    imagepath = downloadsImagePath(docId) { getImagePath(it, null) }
                }
            }
        } else if (nUri?.scheme.equals("content", true)) {
            // Plain content URIs are queried directly for their data column.
            imagepath = getImagePath(nUri!!, null)
        } else if (nUri?.scheme.equals("file", true)) {
            // File URIs already carry the path.
            imagepath = nUri?.path
        }
        displayImage(imagepath)
    }

    /**
     * A resolved path goes to compression. A null path gets the same message as a cancelled pick.
     */
    private fun displayImage(imagepath: String?) {
        UtilsLogs.d("TAG", imagepath)
        if (imagepath != null) {
            try {
                val i = File(imagepath)
                UtilsLogs.d("TAG", i.absolutePath)
                compressPhoto(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            UtilsToast.showToast(this, getString(R.string.no_select_pic))
        }
    }

    /**
     * Returns the data column of the first matching row, or null when the query returns no cursor
     * or no rows. The cursor is closed either way.
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    /**
     * A failed photo upload is reported, then the data is still submitted. imgurl is unchanged, so
     * the default background URL is used unless an earlier upload set one.
     */
    override fun showSubmitFileFailed(failed: Int) {
        showToast(failed.checkFailedCode(this))
        presenter!!.submitData(getData(tempValue))
    }

    override fun showSubmitFileFailed(failed: String) {
        showToast(failed.checkFailedString(this))
        presenter!!.submitData(getData(tempValue))
    }

    /**
     * The uploaded URL is stored first, so the getData call below includes it.
     */
    override fun submitFileSucceed(img: String?) {
        imgurl = img
        presenter!!.submitData(getData(tempValue))
    }

    /**
     * An upload error only shows the message and does not go on to submit the data.
     */
    override fun showSubmitFileError(error: String?) {
        showToast(error)
    }

    /**
     * 从 setting 中选择了温度类型，则用类型的标题 和上传时对应的类型
     */
    private fun selectType(defaultTpstr: String, type: Int) {
        // tpStr and temType change together, so the label and code sent by getData always match.
        tpStr = defaultTpstr
        temType = type
        UtilsLogs.d("TAG", defaultTpstr)
    }

    /**
     * Custom type names get type code 1000 and the trimmed text as label.
     */
    private fun setOnTypeCustomClick() {
        MeasureNFCASelectTypeDialog.show(this, object : MeasureNFCASelectTypeDialog.IMeasureNfcDialog {
            override fun selectCustom(dialog: Dialog, view: View) {
                val edt =
                    view.findViewById<EditText>(R.id.measure_nfc_a_custom_edt_custom_type)
                val tp = edt.text.toString()
                // The untrimmed length must be 2 to 5. "ab" passes, while "a", "abcdef" and
                // all-blank input are rejected and the dialog stays open.
                if (tp.trim { it <= ' ' }.isEmpty() || tp.length <= 1 || tp.length >= 6) {
                    UtilsToast.showToast(
                        applicationContext,
                        getString(R.string.measure_nfc_a_custom_type_length_tips)
                    )
                } else {
                    temType = 1000
                    tpStr = tp.trim { it <= ' ' }
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Exposes the reading time to the presenter.
     */
    override fun getMeasureDateTime() = dateTime

    /**
     * Builds the save dialog from the current fields: default background for the type, temperature
     * text, comment, type label, time and address. It then routes the submit tap by mode.
     */
    private fun displayEffectOfSaveView() {
        showDetailDia = Dialog(this)
        myView = LayoutInflater.from(this).inflate(R.layout.activity_detailsetting, null)
        var content: TextView?
        val backImg =
            myView?.findViewById<ImageView>(R.id.details_backimg)
        var tempval =
            myView?.findViewById<TextView>(R.id.details_tempvalue)
        val unit =
            myView?.findViewById<TextView>(R.id.details_unit)
        // Tapping the background changes the photo only outside hospital mode.
        backImg?.setOnClickListener {
            if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) showSelectBackgroundPhoto()
        }
        val changeColorWhite =
            myView?.findViewById<ImageView>(R.id.details_iv_white)
        // Each swatch colours the preview and sets the code sent in the bean: white 0, gray
        // 0x515151, orange 0xF2BD52.
        changeColorWhite?.setOnClickListener {
            tempval?.setTextColor(resources.getColor(R.color.colorWhite))
            unit?.setTextColor(resources.getColor(R.color.colorWhite))
            txtColor = 0
        }

        val changeColorGary =
            myView?.findViewById<ImageView>(R.id.details_iv_gary)
        changeColorGary?.setOnClickListener {
            tempval?.setTextColor(resources.getColor(R.color.colorGray51))
            unit?.setTextColor(resources.getColor(R.color.colorGray51))
            txtColor = 0x515151
        }

        val changeColorOrange =
            myView?.findViewById<ImageView>(R.id.details_iv_orange)
        changeColorOrange?.setOnClickListener {
            txtColor = 0xF2BD52
            tempval?.setTextColor(resources.getColor(R.color.txtOrange))
            unit?.setTextColor(resources.getColor(R.color.txtOrange))
        }

        // Starts with the default background for the type. A photo compressed later replaces it in
        // the same view.
        Glide.with(this)
            .load(temType.tempType2ndBackImageUrl())
            .apply(getGlideOptions()).into(backImg!!)

        tempval?.text = tempString
        unit?.text = getDefaultUnit()

        content = myView?.findViewById<TextView>(R.id.details_content)
        content?.movementMethod = ScrollingMovementMethod.getInstance()
        // An empty comment shows the default text. Otherwise the comment is shown without blanks,
        // as getData sends it.
        if (content != null) {
            val ct = findViewById<EditText>(R.id.measure_edt_content).text.toString()
            content.text = when {
                ct == "" -> getString(R.string.static_all_default_temp_content)
                else -> findViewById<EditText>(R.id.measure_edt_content).text.toString()
                    .replaceBlank()
            }
        }

        val tp = myView?.findViewById<TextView>(R.id.details_typevalue)
        tp?.text = tpStr
        val time = myView?.findViewById<TextView>(R.id.details_time)
        time?.text = dateTime.getTimeFormatText(applicationContext)
        val loc = myView?.findViewById<TextView>(R.id.details_loc)
        loc?.movementMethod = ScrollingMovementMethod.getInstance()
        // The address is copied from the main screen label, which the location observer keeps up
        // to date.
        if (loc != null)
            loc.text = findViewById<TextView>(R.id.measure_fztv_location).text

        val select = myView?.findViewById<ImageView>(R.id.details_select)
        select?.setOnClickListener {
            if (MyApplication.loginStatus) {
                if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) showSelectBackgroundPhoto()
            } else showToast(getString(R.string.mine_f_nick_no_login))
        }

        val sub = myView?.findViewById<ImageView>(R.id.details_submit)
        // Submit requires a login and passes the debounce.
        sub?.setOnClickListener {
            if (MyApplication.loginStatus) {
                val currentTimeMillis = System.currentTimeMillis()
                // A tap is accepted only more than 1500 ms after the last accepted one. Taps at
                // 10000 and 11200 ms keep only the first.
                if (currentTimeMillis - lastClickTime > delay) {
                    lastClickTime = currentTimeMillis
                    val b = SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
                    // Outside hospital mode a pending photo is uploaded first, and the data
                    // follows from the upload callbacks; without a photo the data goes directly.
                    // Hospital mode sends only the patient record.
                    if (file != null && !b) presenter!!.submitPhoto(file!!)
                    else if (!b) presenter!!.submitData(getData(tempValue))
                    else if (b && MyApplication.loginStatus && myTagId != null) {
                        if (bdLocation != null && bdLocation?.longitude != null) {
                            if (bdLocation?.latitude != null) {
                                presenter?.submitCRecord(
                                    BeanCRecord(
                                        myTagId!!,
                                        vm?.uuid?.uppercase(Locale.getDefault()),
                                        dateTime,
                                        tempValue,
                                        LocationBean(
                                            bdLocation?.longitude,bdLocation?.latitude)
                                    ), spCommId
                                )
                            } else {
                                presenter?.submitCRecord(
                                    BeanCRecord(
                                        myTagId!!,
                                        vm?.uuid?.uppercase(Locale.getDefault()),
                                        dateTime,
                                        tempValue
                                    ), spCommId
                                )
                            }
                        } else {
                            presenter?.submitCRecord(
                                BeanCRecord(
                                    myTagId!!,
                                    vm?.uuid?.uppercase(Locale.getDefault()),
                                    dateTime,
                                    tempValue
                                ), spCommId
                            )
                        }
                    }
                }
            } else showToast(getString(R.string.mine_f_nick_no_login))
        }
        setBottomDialog(this, showDetailDia!!, myView!!, 1.0, true, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Same dialog built for type 4 readings but kept hidden. The submit routing runs immediately,
     * under the same login and debounce rules as a manual tap.
     */
    private fun autoEffectOfSaveView() {
        showDetailDia = Dialog(this)
        myView = LayoutInflater.from(this).inflate(R.layout.activity_detailsetting, null)

        var content: TextView?
        val backImg =
            myView?.findViewById<ImageView>(R.id.details_backimg)
        var tempval =
            myView?.findViewById<TextView>(R.id.details_tempvalue)
        val unit =
            myView?.findViewById<TextView>(R.id.details_unit)
        backImg?.setOnClickListener {
            if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) showSelectBackgroundPhoto()
        }

        tempval?.text = tempString
        unit?.text = getDefaultUnit()

        content = myView?.findViewById<TextView>(R.id.details_content)
        content?.movementMethod = ScrollingMovementMethod.getInstance()
        if (content != null)
            content.text = if (findViewById<EditText>(R.id.measure_edt_content).text.toString() == "") {
                getString(R.string.static_all_default_temp_content)
            } else {
                findViewById<EditText>(R.id.measure_edt_content).text.toString()
                    .replaceBlank()
            }

        val tp = myView?.findViewById<TextView>(R.id.details_typevalue)
        tp?.text = tpStr
        val time = myView?.findViewById<TextView>(R.id.details_time)
        time?.text = dateTime.getTimeFormatText(applicationContext)
        val loc = myView?.findViewById<TextView>(R.id.details_loc)
        loc?.movementMethod = ScrollingMovementMethod.getInstance()
        if (loc != null)
            loc.text = findViewById<TextView>(R.id.measure_fztv_location).text

        val select = myView?.findViewById<ImageView>(R.id.details_select)
        select?.setOnClickListener {
            if (MyApplication.loginStatus) {
                SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
            } else showToast(getString(R.string.mine_f_nick_no_login))
        }

        // The view is hidden before the dialog is shown, so the automatic submit shows no save
        // sheet.
        myView?.visibility = View.GONE

        // Shares lastClickTime with the manual submit, so a second automatic submit within 1500 ms
        // is dropped.
        if (MyApplication.loginStatus) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > delay) {
                lastClickTime = currentTimeMillis
                val b = SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
                if (file != null && !b) presenter!!.submitPhoto(file!!)
                else if (!b) presenter!!.submitData(getData(tempValue))
                else if (b && MyApplication.loginStatus && myTagId != null) {
                    if (bdLocation != null && bdLocation?.longitude != null) {
                        if (bdLocation?.latitude != null) {
                            presenter?.submitCRecord(
                                BeanCRecord(
                                    myTagId!!,
                                    vm?.uuid?.uppercase(Locale.getDefault()),
                                    dateTime,
                                    tempValue,
                                    LocationBean(
                                        bdLocation?.longitude,bdLocation?.latitude)
                                ), spCommId
                            )
                        } else {
                            presenter?.submitCRecord(
                                BeanCRecord(
                                    myTagId!!,
                                    vm?.uuid?.uppercase(Locale.getDefault()),
                                    dateTime,
                                    tempValue
                                ), spCommId
                            )
                        }
                    } else {
                        presenter?.submitCRecord(
                            BeanCRecord(
                                myTagId!!,
                                vm?.uuid?.uppercase(Locale.getDefault()),
                                dateTime,
                                tempValue
                            ), spCommId
                        )
                    }
                }
            }
        } else showToast(getString(R.string.mine_f_nick_no_login))

        setBottomDialog(this, showDetailDia!!, myView!!, 1.0, true, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Bottom sheet for the background photo. Each choice closes the sheet before its permission
     * check.
     */
    private fun showSelectBackgroundPhoto() {
        showSelectDia = Dialog(this, R.style.dialog_bottom)
        val v: View =
            LayoutInflater.from(this).inflate(R.layout.layout_dialog_bottomselectbackground, null)
        v.findViewById<View>(R.id.layout_bottom_photograph)
            .setOnClickListener {
                showSelectDia!!.dismiss()
                checkCamera()
            }
        v.findViewById<View>(R.id.layout_bottom_photoalbum)
            .setOnClickListener {
                showSelectDia!!.dismiss()
                checkAlbum()
            }
        v.findViewById<View>(R.id.layout_bottom_cancel)
            .setOnClickListener { showSelectDia!!.dismiss() }
        setBottomDialog(this, showSelectDia!!, v, 1.0, true, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The presenter calls this to take the dialog's submit button out of view. INVISIBLE keeps its
     * space in the layout, and nothing happens before a dialog exists.
     */
    override fun showSubmitUnClickable() {
        if (myView != null) {
            val submit = myView!!.findViewById<ImageView>(R.id.details_submit)
            submit.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the dialog's submit button again.
     */
    override fun hideSubmitUnClickable() {
        if (myView != null) {
            val submit = myView!!.findViewById<ImageView>(R.id.details_submit)
            submit.visibility = View.VISIBLE
        }
    }
}
