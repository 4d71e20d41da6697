/*
 * Connects a measuring screen to its repository and NFC reader. Each public method starts one task
 * through launch and reports its result by posting to one of the LiveData fields, which the view
 * observes. Tag reads feed tagData, and the binding lookup, binding, unbinding, record submission
 * and compensation requests each feed their own field. Failures go either to error or into a
 * result bean with code -1, so observers of submitRecord and bindingMeasure get both outcomes on
 * one stream. No method needs another to have run first.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.nfc.Tag

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.dravivex.cherry.data.MeasureRepository
import com.dravivex.cherry.data.callbean.SelectBindBean
import com.dravivex.cherry.data.network.SingleLiveEvent
import com.dravivex.cherry.data.postbean.PostCBindSn
import com.dravivex.cherry.dbutils.MyViewModel
import com.dravivex.cherry.dbutils.NfcMeasureUtil
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.BeanTempViewModel
import com.dravivex.cherry.model.bean.DetailStringBean

import org.json.JSONObject

class MeasureViewModel(private val repository: MeasureRepository) : MyViewModel() {
    val tagData: SingleLiveEvent<BeanTempViewModel> = SingleLiveEvent()
    val compensationValue: SingleLiveEvent<Double> = SingleLiveEvent()
    val submitRecord: SingleLiveEvent<DetailStringBean> = SingleLiveEvent()
    val bindingMeasure: SingleLiveEvent<DetailStringBean> = SingleLiveEvent()
    val bindList: SingleLiveEvent<SelectBindBean> = SingleLiveEvent()
    val unBind: MutableLiveData<DetailStringBean> = MutableLiveData()
    val error: MutableLiveData<String> = MutableLiveData()

    fun processTag(tagFromIntent: Tag) {
        launch(block = {
            val bean = NfcMeasureUtil.myReadTag(tagFromIntent, tagFromIntent.id)
            if (null != bean) {
                // A null read posts nothing, so observers of tagData never receive null.
                tagData.postValue(bean)
            }
        }, error = {
            it.printStackTrace()
            UtilsLogs.d("TAG", it.message)
        })
    }

    /**
     * isOpenDialog is copied into the posted bean on both paths, so the observer gets back the
     * flag it passed in.
     */
    fun selectBindList(sn: String, isOpenDialog: Boolean) {
        launch(block = {
            val response = repository.selectBindingUsers(sn)
            val jsonObject = JSONObject(response)
            val responseCode = jsonObject.getInt("code")
            if (responseCode != 0) {
                // A non-zero code gives an otherwise empty bean that holds only that code and the
                // flag, and detail is not parsed.
                val bean = SelectBindBean()
                bean.code = responseCode
                bean.isOpenDialog = isOpenDialog
                bindList.postValue(bean)
            } else {
                // On code 0, detail is read as a JSON string and mapped by Gson onto
                // SelectBindBean.
                val detail = jsonObject.getString("detail")
                val bean = Gson().fromJson(detail, SelectBindBean::class.java)
                bean.isOpenDialog = isOpenDialog
                bindList.postValue(bean)
            }
        }, error = {
            error.postValue(it.message ?: "")
            it.printStackTrace()
            UtilsLogs.d("TAG", it.message)
        })
    }

    fun unBinding(sn: String, position: Int) {
        launch(block = {
            val response = repository.unBinding(sn)
            if (response.code == 0) {
                // On success the server's detail is replaced by the list position, so position 3
                // posts detail "3". On failure the response is posted unchanged.
                response.detail = "$position"
            }
            unBind.postValue(response)
        }, error = {
            error.postValue(it.message)
            it.printStackTrace()
        })
    }

    fun requestCompensationValue() {
        launch(block = {
            val str = repository.getCompensationValue()
            val jsonObject = JSONObject(str)
            val code = jsonObject.getInt("code")
            if (code == 0) {
                val detail = jsonObject.getJSONObject("detail")
                // The compensation is the double stored under key "2" of the detail object.
                compensationValue.postValue(detail.getDouble("2"))
            } else {
                // Falls back to 2.0 when the server reports a failure
                compensationValue.postValue(2.0)
            }
        }, error = {
            compensationValue.postValue(2.0)
        })
    }

    /**
     * Errors are wrapped in a bean with code -1 and the exception message, or an empty string when
     * there is none.
     */
    fun submitRecordData(gid: String) {
        launch(block = {
            submitRecord.postValue(repository.submitRecordData(gid))
        },
            error = {
                val bean = DetailStringBean()
                bean.code = -1
                bean.detail = it.message ?: ""
                submitRecord.postValue(bean)
            }
        )
    }

    /**
     * sn is sent as uid in PostCBindSn, and failures are reported the same way as in
     * submitRecordData.
     */
    fun bindingMeasure(sn: String, na: String) {
        launch(block = {
            bindingMeasure.postValue(repository.bindingMeasure(PostCBindSn(uid = sn, na = na)))
        }, error = {
            val bean = DetailStringBean()
            bean.code = -1
            bean.detail = it.message ?: ""
            bindingMeasure.postValue(bean)
        })
    }

}
