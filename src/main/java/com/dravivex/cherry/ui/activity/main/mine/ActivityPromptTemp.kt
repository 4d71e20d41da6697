/*
 * Lets the user turn a high-temperature prompt on or off and set its threshold, both kept in
 * SpUtils preferences under SP_HIGH_TEMP_VO and SP_ERROR_TEMP. onCreate must inflate the layout
 * before setRightTitleC and setLeftTitle, because both reach views through the synthetic layout
 * properties. setRightTitleC reads the stored values, ties the switch to isEdit, and adds a text
 * watcher that shows the confirm button only for a valid number inside the range. The confirm
 * click converts the typed value with temp2nd and saves it. The presenter is an empty anonymous
 * subclass, so no work goes through it.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractPromptTemp
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.temp2nd
import com.dravivex.cherry.global.temp2ndUnit
import com.dravivex.cherry.global.unitTranslate1f0
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView
import kotlinx.android.synthetic.main.activity_prompt_temp.*
import java.util.regex.Pattern

class ActivityPromptTemp : BaseActivity<ContractPromptTemp.ViewPromptTemp, ContractPromptTemp.ModelPromptTemp, ContractPromptTemp.PresenterPromptTemp>(), ContractPromptTemp.ViewPromptTemp {
    private val TAG = "TAG_MODIFY_NICK"
    private val rightMtvText:String by lazy{
        getString(R.string.confirm)
    }
    private var  viewTitle = "提示温度"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prompt_temp)
        setRightTitleC()
        setLeftTitle()
    }

    override fun createPresenter(): ContractPromptTemp.PresenterPromptTemp = object : ContractPromptTemp.PresenterPromptTemp(){

    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    private fun setLeftTitle(){
        val setIvLeftSetting = prompt_nick_a_include_tools.findViewById<ImageView>(
                R.id.toolbar_layout_iv_exit)
        setIvLeftSetting.visibility = View.VISIBLE
        setIvLeftSetting.setOnClickListener {
            finish()
        }
    }

    private fun setRightTitleC(){
        val rightMtv = prompt_nick_a_include_tools.findViewById<FangZhengLanTingYaHeiTextView>(R.id.toolbar_layout_mtv_right_text)
        rightMtv.text = rightMtvText
        prompt_nick_a_sw_open.visibility = View.VISIBLE
        prompt_nick_a_tv_unit.visibility = View.VISIBLE
        prompt_nick_a_tv_unit.text = getDefaultUnit()
        // Falls back to 38.5 when no threshold has been saved yet; the stored number is the one
        // the confirm click wrote after temp2nd, and here it goes through unitTranslate1f0 only to
        // build the hint.
        val errorTemp = SpUtils.getFloat(this,"SP_ERROR_TEMP",38.5f)
        val highTempVoBoolean = SpUtils.getBoolean(this, "SP_HIGH_TEMP_VO",false)
        // Set before the listener below is attached, so restoring the saved state does not write
        // the preference again.
        prompt_nick_a_sw_open.isChecked = highTempVoBoolean
        isEdit(highTempVoBoolean, prompt_nick_a_et_input)
        prompt_nick_a_et_input.hint = errorTemp.unitTranslate1f0(this).toString()
        // Each toggle is saved at once rather than waiting for the confirm button, and it also
        // locks or unlocks the input through isEdit.
        prompt_nick_a_sw_open.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked){
                    SpUtils.putBoolean(this, "SP_HIGH_TEMP_VO",true)
                    isEdit(true, prompt_nick_a_et_input)
                }else{
                    SpUtils.putBoolean(this, "SP_HIGH_TEMP_VO",false)
                    isEdit(false, prompt_nick_a_et_input)
                }
        }
        prompt_nick_a_et_input.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString()
                // Empty text, a lone dot or more than one decimal digit, for example "37.55", all
                // fail isNumber and fall to the else branch, which hides the button.
                if (isNumber(value)) {
                    val double = value.toDouble()
                    // Both bounds are exclusive, so typing exactly 25.0.temp2ndUnit() or
                    // 45.0.temp2ndUnit() still hides the confirm button.
                    if (double > 25.0.temp2ndUnit() && double < 45.0.temp2ndUnit()) {
                        rightMtv.visibility = View.VISIBLE
                        prompt_nick_a_tv_error_tips.text = ""
                    } else {
                        // Shows the allowed open range, built from the same two bounds as the test
                        // above.
                        val s = "${25.0.temp2ndUnit()}<X<${45.0.temp2ndUnit()}"
                        prompt_nick_a_tv_error_tips.text = s
                        rightMtv.visibility = View.GONE
                    }
                }else{
                    // For text that is not a number, the tip shows the 38.5 default converted by
                    // temp2ndUnit rather than the range.
                    prompt_nick_a_tv_error_tips.text = 38.5.temp2ndUnit().toString()
                    rightMtv.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        rightMtv.setOnClickListener {
            val mText = getEtText()
            // The format is checked again on the space-stripped text from getEtText; the range is
            // not, since the button is only visible after the watcher accepted it.
            if (isNumber(mText)) {
                UtilsLogs.d("TAG", mText.toFloat().toString())
                // Saved after temp2nd, so the preference holds the converted value; the toast
                // still shows the typed number with the current unit.
                SpUtils.putFloat(this,"SP_ERROR_TEMP", mText.toDouble().temp2nd().toFloat())
                UtilsToast.showToast(this,"${getString(R.string.Prompt_temperature)}${mText.toDouble()}${getDefaultUnit()}")
                UtilsLogs.d("TAG", mText.toDouble().temp2nd().toFloat().toString())
                // Clearing the field fires the watcher with empty text, which hides the confirm
                // button again until a new value is typed.
                prompt_nick_a_et_input.setText("")
                prompt_nick_a_et_input.hint = mText
            }else{
                UtilsToast.showToast(this,getString(R.string.check_prompt_temperature))
            }
        }
    }
    private fun getEtText(): String {
        return prompt_nick_a_et_input.text.toString().replace(" ", "")
    }
    private fun isNumber(str: String):Boolean{
        // Accepts digits with at most one digit after a single dot: "38" and "38.5" match, but
        // "38." and ".5" do not.
        val pattern = Pattern.compile("^[0-9]+([.][0-9])?\$")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }
    private fun isEdit(value:Boolean, editText: EditText){
        if(value){
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            // A filter that returns null accepts every edit unchanged, replacing the blocking
            // filter set when the switch is off.
            editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend -> null })
        }else{
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            // Rejects new input while letting deletions keep the existing text
            editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                if(source.isEmpty()) dest.subSequence(dstart,dend)
                else ""
            })
        }
    }
}
