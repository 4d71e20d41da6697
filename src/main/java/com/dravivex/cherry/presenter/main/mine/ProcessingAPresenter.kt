/*
 * Sends three model requests and forwards each result to the view: a list query, a report query
 * for an image URL, and an upload of a file. A nonzero response code goes to the matching failed
 * callback with that code, and a zero code hands the detail to the succeeded callback. A transport
 * failure reaches the same failed callback, but with a message string instead of a code. Only the
 * report request shows and hides a loading indicator.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.ProcessingAContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QMedlistBean
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.model.main.mine.ProcessingAModel

import java.io.File

class ProcessingAPresenter : ProcessingAContract.ProcessingAPresenter() {
    override fun createModel(): ProcessingAContract.ProcessingAModel {
        return ProcessingAModel()
    }

    override fun requestQmedlist(qMedListRBean: QMedlistBean.QMedListRBean) {
        model.requestQmedlist(qMedListRBean, object : MyCallback<DetailObjectArray<QMedlistBean>>() {
            override fun onNext(bean: DetailObjectArray<QMedlistBean>) {
                // Zero means success: code 0 passes bean.detail to requestQmedlistSucceed, while
                // any other value, such as 1, is passed on unchanged as the failure code.
                if (bean.code != 0) {
                    mvpView.requestQmedlistFailed(bean.code)
                } else {
                    mvpView.requestQmedlistSucceed(bean.detail)
                }

            }

            override fun onFailure(msg: String) {
                UtilsLogs.d("P_A_Presenter", msg)
                mvpView.requestQmedlistFailed(msg)
            }

            override fun onComplete() {

            }
        })

    }

    override fun requestQreport(imageUrl: String) {
        mvpView.showLoading()
        model.requestQreport(imageUrl, object : MyCallback<DetailObjectBean<QReportBean>>() {
            // Loading is hidden when the stream completes or, on failure, in onFailure; onNext
            // leaves it showing.
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailObjectBean<QReportBean>) {
                if (bean.code != 0) {
                    UtilsLogs.d("a_Processing",bean.code.toString())
                    mvpView.requestQreportFailed(bean.code)
                } else {
                    mvpView.requestQreportSucceed(bean.detail)
                }
            }

            override fun onFailure(msg: String) {
                UtilsLogs.d("a_Processing",": ")
                mvpView.hideLoading()
                mvpView.requestQreportFailed(msg)
            }

        })
    }

    override fun requestCpraise(file: File) {
        model.requestCpraise(file, object : MyCallback<DetailStringBean>() {
            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.requestCpraiseFailed(bean.code)
                } else {
                    mvpView.requestCpraiseSucceed(bean.detail)
                }
            }

            // The failed callback takes the message string here, where onNext gives it the numeric
            // code.
            override fun onFailure(msg: String) {
                mvpView.requestCpraiseFailed(msg)
            }

            override fun onComplete() {

            }
        })
    }
}
