/*
 * Presenter for the hospital center screen, backed by ModelHosCenter. It deletes a measurement and
 * reports the list position back on success. It also loads a patient summary whose result is sent
 * to one of four view callbacks, chosen by a mode constant from ActivityHosCenter. Raw summary
 * bodies go through the local trans, which turns them into null, a code-only bean, or a full
 * Gson-parsed BeanSummaryCB.
 */
package com.dravivex.cherry.presenter.main

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.mine.ContractHosCenter
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.center.ModelHosCenter
import com.dravivex.cherry.ui.activity.center.ActivityHosCenter
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.json.JSONObject

class PresenterHosCenter : ContractHosCenter.CenterAPresenter() {

    override fun createModel(): ContractHosCenter.CenterAModel = ModelHosCenter()

    /**
     * position is never sent to the model; it is only handed back to dMeasSuc when the code is 0.
     */
    override fun dMeas(bean: BeanDMeas, position: Int) {
        mvpView.showLoading()
        model.dMeas(bean, object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.dMeasFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.dMeasFail(bean.code)
                } else {
                    mvpView.dMeasSuc(position)
                }
            }
        })
    }

    /**
     * mode decides which view callback receives a successful summary; the request itself is the
     * same for every mode.
     */
    override fun qPatSummary(bean: BeanQPatSummary, mode: Int) {
        mvpView.showLoading()
        model.qPatSummary(bean, object : MyCallback<ResponseBody>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.qPatSummaryFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(body: ResponseBody) {
                val summary = trans(body)
                if (summary != null && summary.code == 0) {
                    if (summary.detail != null && (summary.detail!!.isNotEmpty())) {
                        // A mode that matches none of LOAD, DAY, INIT or REFRESH gives no view
                        // callback on success, beyond the hideLoading in onComplete.
                        when (mode) {
                            ActivityHosCenter.LOAD -> mvpView.qPatSummarySucLoad(summary)
                            ActivityHosCenter.DAY -> mvpView.qPatDaySuc(summary)
                            ActivityHosCenter.INIT -> mvpView.qPatSummarySuc(summary)
                            ActivityHosCenter.REFRESH -> mvpView.qPatRefreshSuc(summary)
                        }
                    } else {
                        // An empty detail list and a missing detail are reported differently. An
                        // empty list gives this message. A missing detail makes trans return null,
                        // which gives the message below.
                        mvpView.qPatSummaryFail("没有更多了")
                    }
                } else if (summary != null) {
                    mvpView.qPatSummaryFail(summary.code)
                } else {
                    mvpView.qPatSummaryFail("获取对象失败")
                }
            }
        })
    }

    /**
     * Same parsing as PCenter.trans. Null means an empty body or code 0 without "detail". A
     * non-zero code yields a bean with only code set.
     */
    private fun trans(bean: ResponseBody): BeanSummaryCB? {
        val str = bean.string()
        if (null == str || "" == str) {
            return null
        }
        val jsonObject = JSONObject(str)
        val code = jsonObject["code"] as Int
        if (code == 0) {
            if (jsonObject.opt("detail") == null || "" == jsonObject.opt("detail")) {
                return null
            }
            return Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
        } else {
            val beanSummaryCB = BeanSummaryCB()
            beanSummaryCB.code = code
            return beanSummaryCB
        }
    }
}
