/*
 * Presenter for the attention data screen: it builds an MAttention model and passes praise, list
 * and summary requests to it, turning each reply into calls on the view. The list load runs only
 * when MyApplication.lkmdTok is non-empty, and otherwise goes straight to the login prompt.
 * Summary replies come back as a raw ResponseBody and are read by parseSummary, which
 * requestSummary and requestTest both use.
 */
package com.dravivex.cherry.presenter.main.data.attation

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.data.attention.AttentionFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.CPraiseBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStarsBean
import com.dravivex.cherry.model.main.data.attention.MAttention

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONObject

class PAttention : AttentionFragmentContract.AttentionFragmentPresenter() {
    override fun createModel(): MAttention {
        return MAttention()
    }

    /**
     * Only a reply with code 0 reaches the view, through requestCpraiseSucceed(position), so the
     * view can update that row; other codes and failures give no view callback.
     */
    override fun requestCpraise(uoid: String, datetime: Long, position: Int, list: ArrayList<QStarsBean.DetailBean>?) {
        model.requestPostStringPraise(CPraiseBean(uoid,datetime),object :MyCallback<DetailStringBean>(){
            override fun onComplete() {
            }

            override fun onNext(bean:DetailStringBean) {
                if (bean.code==0){
                    mvpView.requestCpraiseSucceed(position)
                }
            }

            override fun onFailure(msg: String) {
            }
        })

    }

    override fun requestData() {
        if (MyApplication.lkmdTok != "")
            requestDataR()
        else
            mvpView.setLoginNonetextClick()
    }

    /**
     * showLoading here is matched by hideLoading in both onFailure and onComplete.
     */
    private fun requestDataR() {
        mvpView.showLoading()
        model.requestPostStringAttentionData(object : MyCallback<QStarsBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.setErrorText(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: QStarsBean) {
                when (bean.code) {
                    0 -> {
                        mvpView.requestQStarsSucceed(bean.detail)
                    }
                    -305 -> {
                        mvpView.setLoginNonetextClick()
                    }
                    else -> {
                        // Any other code is shown as its number, e.g. code 7 shows the text "7".
                        mvpView.setErrorText(bean.code.toString())
                    }

                }
            }

        })
    }

    override fun requestSummary(bean: BeanSummary) {
        model.requestSummary(bean,object : MyCallback<ResponseBody>(){
            override fun onComplete() {
            }

            override fun onNext(t: ResponseBody) {
                // A null from parseSummary covers an empty body and a code-0 reply with no usable
                // detail; both reach the view as "error".
                val beanGet = parseSummary(t)
                if (beanGet != null) {
                    if (beanGet.code == 0) {
                        mvpView.qSummarySuc(beanGet)
                    } else {
                        mvpView.qSummaryFail(beanGet.code)
                    }
                }else{
                    mvpView.qSummaryFail("error")
                }
            }

            override fun onFailure(msg: String) {
                mvpView.qSummaryFail(msg)
            }
        })
    }

    /**
     * Sends BeanQMeasCommiter(0, 1, null) through qHosMeas and handles the reply the same way as
     * requestSummary, except that a thrown error uses its message, or "error" when the message is
     * null.
     */
    private fun requestTest() {
        model.qHosMeas(BeanQMeasCommiter(0, 1, null),object :DisposableObserver<ResponseBody>(){
            override fun onComplete() {
            }


            override fun onNext(t: ResponseBody) {
                val bean = parseSummary(t)
                if (bean != null) {
                    if (bean.code == 0) {
                        mvpView.qSummarySuc(bean)
                    } else {
                        mvpView.qSummaryFail(bean.code)
                    }
                }else{
                    mvpView.qSummaryFail("error")
                }
            }

            override fun onError(e: Throwable) {
               mvpView.qSummaryFail(e.message?:"error")
            }

        })
    }

    // Parses the response body; null when the body is empty or a successful reply has no detail
    private fun parseSummary(t: ResponseBody): BeanSummaryCB? {
        // ResponseBody.string() reads the whole body and closes it, so the body can be read only
        // once.
        val bodyString = t.string()
        if ("" != bodyString) {
            val jsonObject = JSONObject(bodyString)
            val codeGet = jsonObject.get("code") as Int
            if (codeGet == 0) {
                // A reply with code 0 counts as a result only when "detail" is present and is not
                // an empty string; {"code":0,"detail":""} returns null.
                if (jsonObject.opt("detail") != null && "" != jsonObject.opt("detail")) {
                    // The whole JSON object, not just "detail", goes through Gson, so the bean
                    // gets both code and detail.
                    return Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
                }
            } else {
                // For a non-zero code only the code is filled in, e.g. {"code":-305} gives a bean
                // whose code is -305 and which the callers send to qSummaryFail.
                val bean = BeanSummaryCB()
                bean.code = codeGet
                return bean
            }
        }
        return null
    }
}
