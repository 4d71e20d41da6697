/*
 * Requests a report for a URI string through the model, showing a loading indicator while it runs
 * and passing the result to the view. A zero response code delivers the detail as success. Any
 * other code, or a failure message, is logged under one tag and then sent to requestQReportFailed.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.ProcessingStatusContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.model.main.mine.ProcessingStatusModel

class ProcessingStatusAP:ProcessingStatusContract.ProcessingStatusAPresenter() {
    override fun createModel(): ProcessingStatusContract.ProcessingStatusAModel {
        return ProcessingStatusModel()
    }

    override fun requestQReport(uriString: String) {
        mvpView.showLoading()
        model.requestQReport(uriString, object : MyCallback<DetailObjectBean<QReportBean>>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            // Hides loading itself, so the failure path does not depend on onComplete being
            // called.
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                UtilsLogs.d("TAG_PRECESSING_STATUS", msg)
                mvpView.requestQReportFailed(msg)
            }

            override fun onNext(bean: DetailObjectBean<QReportBean>) {
                if (bean.code != 0) {
                    UtilsLogs.d("TAG_PRECESSING_STATUS", bean.code.toString())
                    mvpView.requestQReportFailed(bean.code)
                } else {
                    mvpView.requestQReportSucceed(bean.detail)
                }
            }

        })
    }

}
