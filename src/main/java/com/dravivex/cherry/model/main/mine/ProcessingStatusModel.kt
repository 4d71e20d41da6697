/*
 * Queries a report for one image. The uriString is wrapped in a StringCodeBean and posted with
 * MyApplication.lkmdTok through requestProcessingBean, the same call that
 * ProcessingAModel.requestQreport makes. The observer receives a DetailObjectBean of QReportBean
 * through the inherited addSubscription.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.ProcessingStatusContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.model.bean.StringCodeBean

import io.reactivex.observers.DisposableObserver

class ProcessingStatusModel : ProcessingStatusContract.ProcessingStatusAModel() {

    override fun requestQReport(uriString: String, disposableObserver: DisposableObserver<DetailObjectBean<QReportBean>>) {
        addSubscription(MyRetrofitClient.retrofit().create(QReportBean.IQReportBean::class.java)
                .requestProcessingBean(MyApplication.lkmdTok, StringCodeBean(uriString)),disposableObserver)
    }

}
