/*
 * Builds a settings screen whose rows read and write stored preferences through SpUtils. onCreate
 * picks one of two setup paths from the stored boolean "SP_IS_HOS_SERVER_KEY". With the flag set,
 * initHosView hides the simple-mode, voice, language and delete-account rows and wires only the
 * toolbar, error-temperature prompt, about and unit rows; otherwise initView shows those rows and
 * wires every setting. Each switch is first set from its stored value and only then given a
 * listener that writes changes back. The language and unit pickers store the chosen text or index.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractOtherSetting
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.Api28DisPlay

import java.util.Locale

//设置
class OtherSettingActivity :
    BaseActivity<ContractOtherSetting.ViewOtherSetting, ContractOtherSetting.ModelOtherSetting, ContractOtherSetting.PresenterOtherSetting>(),
    ContractOtherSetting.ViewOtherSetting {

    /**
     * setContentView has to run before either setup path, because every init method finds its
     * views with findViewById; the flag is read again on each creation, so a change to it shows
     * the next time the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_setting)
        this.Api28DisPlay()
        if (SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) {
            initHosView()
        } else {
            initView()
        }
    }

    /**
     * Supplies the presenter as an anonymous subclass whose createModel returns a new
     * ModelOtherSetting on each call.
     */
    override fun createPresenter(): ContractOtherSetting.PresenterOtherSetting {
        return object : ContractOtherSetting.PresenterOtherSetting() {
            override fun createModel(): ContractOtherSetting.ModelOtherSetting {
                return ContractOtherSetting.ModelOtherSetting()
            }
        }
    }

    /**
     * Both loading callbacks forward straight to the progress dialog helpers of BaseActivity.
     */
    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    /**
     * In this reduced setup the language picker, switches and delete-account listener are never
     * wired, and the unit row keeps whatever visibility the layout gives it.
     */
    private fun initHosView() {
        initToolbar()
        //简单
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_simple_model).visibility =
            View.GONE
        //语音
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_voice).visibility = View.GONE
        //语言
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_language).visibility =
            View.GONE
        //销毁账号
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_delete).visibility =
            View.GONE
        initErrorTemp()
        initVersion()
        //温度单位
        initTempUnit()
    }

    /**
     * The rows are made visible first and then wired; the language row's visibility is set inside
     * languageListener rather than here.
     */
    private fun initView() {
        //简单
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_simple_model).visibility =
            View.VISIBLE
        //温度单位
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_unit).visibility = View.VISIBLE
        //语音
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_voice).visibility = View.VISIBLE

        //销毁账号
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_delete).visibility =
            View.VISIBLE
        initToolbar()
        //语言
        languageListener()
        //温度
        initTempUnit()
        //版本号
        initVersion()
        //语音模式
        initVoice()
        //手动连续
        initContinua()
        //简单模式
        initViewModel()
        //销毁账号
        initDestroyAcc()
        //耳温错误提示
        initErrorTemp()
    }

    /**
     * The error-temperature row opens ActivityPromptTemp and is wired in both setup paths.
     */
    private fun initErrorTemp() {
        findViewById<ConstraintLayout>(R.id.other_settingt_a_cl_error_temp).setOnClickListener {
            startActivity(Intent(this, ActivityPromptTemp::class.java))
        }
    }

    /**
     * The delete-account row is wired only on the full path, since the reduced path hides it.
     */
    private fun initDestroyAcc() {
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_delete).setOnClickListener {
            val intent = Intent(this, ActivityDeleteAccount::class.java)
            startActivity(intent)
        }
    }

    /**
     * Both ids are looked up inside the included other_setting_toolbar view; the back icon is made
     * visible and simply finishes this activity.
     */
    private fun initToolbar() {
        findViewById<View>(R.id.other_setting_toolbar).findViewById<TextView>(R.id.toolbar_title).text =
            this.getString(R.string.mine_fragment_title_other)
        val exit = findViewById<View>(R.id.other_setting_toolbar).findViewById<ImageView>(R.id.back)
        exit.visibility = View.VISIBLE
        exit.setOnClickListener {
            finish()
        }
    }

    /**
     * The row is shown unless the hos-server flag is set.
     */
    private fun languageListener() {
        if (SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) {
            findViewById<ConstraintLayout>(R.id.other_setting_a_cl_language).visibility =
                View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.other_setting_a_cl_language).visibility =
                View.VISIBLE
        }
        // "系统语言" is the stored default and the sentinel for following the device, so the label
        // comes from the locale: "zh" shows 简体中文, "ja" shows 日本語, and "en" or any other code shows
        // English; any other stored value is shown as it is.
        val str = SpUtils.getString(this, "Language Setting", "系统语言")
        findViewById<TextView>(R.id.other_setting_a_mtv_show_l).text =
            if (str == "系统语言") {
                when (Locale.getDefault().language) {
                    "zh" -> "简体中文"
                    "ja" -> "日本語"
                    "en" -> "English"
                    else -> "English"
                }
            } else {
                str
            }
        // On each tap the label is recomputed and a new four-entry picker is built; options1
        // indexes into list, so the order of the add calls decides what each position saves.
        findViewById<ImageView>(R.id.other_setting_a_iv_language).setOnClickListener {
            val str = SpUtils.getString(this, "Language Setting", "系统语言")
            findViewById<TextView>(R.id.other_setting_a_mtv_show_l).text =
                if (str == "系统语言") {
                    when (Locale.getDefault().language) {
                        "zh" -> "简体中文"
                        "ja" -> "日本語"
                        "en" -> "English"
                        else -> "English"
                    }
                } else {
                    str
                }
            val list = java.util.ArrayList<String>()
            list.add(this.getString(R.string.chinese))
            list.add(this.getString(R.string.english))
            list.add(this.getString(R.string.japanese))
            list.add(this.getString(R.string.system_l))
            val pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    val tx = list[options1]
                    // the last entry stands for the system language
                    if (tx == list.last()) {
                        // Saving the sentinel instead of the localized label makes the next load
                        // resolve it through the locale again; other picks store their localized
                        // text, e.g. index 1 stores getString(R.string.english).
                        SpUtils.putString(this, "Language Setting", "系统语言")
                    } else {
                        SpUtils.putString(this, "Language Setting", tx)
                    }
                    // The label changes at once, while the toast tells the user the change applies
                    // after a restart, as nothing here reapplies resources.
                    findViewById<TextView>(R.id.other_setting_a_mtv_show_l).text = tx
                    UtilsToast.showToast(this, this.getString(R.string.eff_after_restart))
                })
                .setSubmitText(this.getString(R.string.confirm))
                .setCancelText(" ").build<String>()
            pvOptions.setPicker(list)
            pvOptions.show()
        }
    }

    /**
     * The pick is stored as an index under "degreeCelsiusInt": 0 means ℃ and 1 means ℉, so the
     * order of the two entries is part of the stored meaning; this screen never shows the current
     * unit.
     */
    private fun initTempUnit() {
        findViewById<ConstraintLayout>(R.id.other_setting_a_cl_unit).setOnClickListener {
            val list = java.util.ArrayList<String>()
            list.add("℃")
            list.add("℉")
            val pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    SpUtils.putInt(this, "degreeCelsiusInt", options1)
                })
                .setSubmitText(this.getString(R.string.confirm))
                .setCancelText(" ").build<String>()
            pvOptions.setPicker(list)
            pvOptions.show()
        }
    }

    /**
     * The about row opens AboutMeActivity and is wired in both setup paths.
     */
    private fun initVersion() {
        findViewById<ConstraintLayout>(R.id.other_settingt_a_cl_about_me).setOnClickListener {
            val intent = Intent(this, AboutMeActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Continuous measurement defaults to off when never stored; setting isChecked before attaching
     * the listener keeps the initial state from being written back.
     */
    private fun initContinua() {
        findViewById<Switch>(R.id.other_setting_a_sw_continua).isChecked =
            SpUtils.getBoolean(this, "SP_IS_CONTINUE_MEASURE", false)
        findViewById<Switch>(R.id.other_setting_a_sw_continua).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SpUtils.putBoolean(this, "SP_IS_CONTINUE_MEASURE", true)
            } else {
                SpUtils.putBoolean(this, "SP_IS_CONTINUE_MEASURE", false)
            }
        }
    }

    /**
     * The result sound defaults to on, unlike the other switches, so it stays on until the user
     * turns it off.
     */
    private fun initVoice() {
        findViewById<Switch>(R.id.other_setting_a_sw_voice).isChecked =
            SpUtils.getBoolean(this, "SP_IS_MEASURE_RESULT_RING", true)
        findViewById<Switch>(R.id.other_setting_a_sw_voice).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SpUtils.putBoolean(this, "SP_IS_MEASURE_RESULT_RING", true)
            } else {
                SpUtils.putBoolean(this, "SP_IS_MEASURE_RESULT_RING", false)
            }
        }
    }

    /**
     * Simple mode is stored under "SP_VIEWMODEL" with a default of false; the listener writes the
     * new checked state each time it changes.
     */
    private fun initViewModel() {
        findViewById<Switch>(R.id.other_setting_a_sw_view_model).isChecked =
            SpUtils.getBoolean(this, "SP_VIEWMODEL", false)
        findViewById<Switch>(R.id.other_setting_a_sw_view_model).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SpUtils.putBoolean(this, "SP_VIEWMODEL", true)
            } else {
                SpUtils.putBoolean(this, "SP_VIEWMODEL", false)
            }
        }
    }
}
