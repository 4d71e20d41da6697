/*
 * Runs the measuring screen's server calls through a BizMeasure model: submitting a reading,
 * looking up a patient by tag, uploading a photo and submitting a record. Every call shows the
 * loading indicator first, then maps the MyCallback result onto a specific view method. Server
 * responses carry an integer code where 0 means success, and onFailure and onComplete both hide
 * the indicator.
 */
package com.dravivex.cherry.presenter.main.measure

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.measure.ContractMeasure
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.BeanCData
import com.dravivex.cherry.model.bean.BeanCRecord
import com.dravivex.cherry.model.bean.BeanQPatientCB
import com.dravivex.cherry.model.bean.BeanQPatientTagId
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.model.main.measure.BizMeasure

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.adapter.rxjava2.Result

class PresenterMeasure : ContractMeasure.PresenterMeasure() {

    override fun submitData(upBean: BeanCData) {
        mvpView.showLoading()
        model.submitData(upBean, object : MyCallback<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()

            }

            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.submitFail(msg)
                UtilsLogs.d("TAG_MEAS", msg)
            }

            // Code 305 has its own view method; on 0 the submitted bean is cast to SingleTempBean,
            // so callers reaching success must pass that subtype or the cast throws
            // ClassCastException.
            override fun onNext(bean: DetailStringBean) {
                when (bean.code) {
                    0 -> mvpView.submitSucceed(upBean as SingleTempBean)
                    305 -> mvpView.submitFailed305()
                    else ->  mvpView.submitFail(bean.code)
                }
            }
        })
    }


    override fun qPatient(bean: BeanQPatientTagId, gid: String) {
        mvpView.showLoading()
        model.qPatient(bean, gid, object : MyCallback<ResponseBody>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                UtilsLogs.d("TAG", msg)
                mvpView.qPatientFail(msg)
            }

            override fun onNext(bean: ResponseBody) {

                // OkHttp response bodies can be read only once, so the text is kept in jsonStr for
                // both the log and the parse.
                val jsonStr = bean.string()
                UtilsLogs.d("TAG", jsonStr)
                when {
                    jsonStr == null || "" == jsonStr -> mvpView.qPatientFail("error")
                    else -> {
                        val jsonObject = JSONObject(jsonStr)
                        // The top-level "code" value must be a JSON integer; JSONObject.get throws
                        // JSONException if it is missing, and the cast fails for any other type.
                        val code = jsonObject["code"] as Int

                        if (code == 0) {
                            // On code 0 the whole object, not a nested field, is re-serialised and
                            // mapped by Gson onto BeanQPatientCB.
                            mvpView.qPatientSuc(Gson().fromJson(jsonObject.toString(), BeanQPatientCB::class.java))
                        } else {
                            mvpView.qPatientFail(code)
                        }
                    }
                }
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }

    override fun submitPhoto(file: File) {
        mvpView.showLoading()
        // The submit control stays unclickable from here until onFailure or onNext restores it.
        mvpView.showSubmitUnClickable()
        model.submitFile(file, object : MyCallback<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.hideSubmitUnClickable()
                mvpView.showSubmitFileError(msg)
            }

            override fun onNext(bean: DetailStringBean) {
                mvpView.hideLoading()
                mvpView.hideSubmitUnClickable()
                if (bean.code != 0) {
                    mvpView.showSubmitFileFailed(bean.code)
                } else {
                    // Backslashes are stripped from detail before it is handed on, e.g.
                    // "img\/a.jpg" becomes "img/a.jpg".
                    mvpView.submitFileSucceed(bean.detail.replace("\\", ""))
                }
            }
        })
    }

    override fun submitCRecord(beanCRecord: BeanCRecord, gid: String) {
        mvpView.showLoading()
        model.submitRecord(beanCRecord, gid, object : MyCallback<Result<ResponseBody>>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.cRecordFail(msg, beanCRecord)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            // Result comes from the Retrofit RxJava2 adapter: isError marks a failure with no HTTP
            // response, such as an I/O error, whose Throwable text is reported; every failure path
            // passes beanCRecord back to the view with its message.
            override fun onNext(bean: Result<ResponseBody>) {
                when {
                    bean.isError -> mvpView.cRecordFail(bean.error().toString(), beanCRecord)
                    else -> {
                        // A response without a body (an HTTP error status) is reported with that
                        // status.
                        val string = bean.response()?.body()?.string()
                        string?.let {
                            val jsonObject = JSONObject(string)
                            when (val code = jsonObject["code"] as Int) {
                                0 -> mvpView.cRecordSuc()
                                else -> when (code) {
                                    // Codes 111 (invalid ID record) and 703 (patient discharged)
                                    // get fixed messages; other non-zero codes are reported as
                                    // their number, e.g. 500 becomes "500".
                                    111 -> mvpView.cRecordFail("无效的ID记录", beanCRecord)
                                    703 -> mvpView.cRecordFail("病人已出院", beanCRecord)
                                    else -> mvpView.cRecordFail(code.toString(), beanCRecord)
                                }
                            }
                        } ?: mvpView.cRecordFail(bean.response()?.code().toString(), beanCRecord)
                    }
                }

            }
        })
    }


    override fun createModel(): ContractMeasure.ModelMeasure {
        return BizMeasure()
    }

    override fun checkAlisaLogin() {
    }
}
