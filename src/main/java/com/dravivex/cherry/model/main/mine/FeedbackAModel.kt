/*
 * Posts one feedback report. The QCBugBean is sent unchanged through requestCBug without lkmdTok,
 * and the resulting Observable is passed with the caller's observer to the inherited
 * addSubscription.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.FeedBackAContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QCBugBean

import io.reactivex.observers.DisposableObserver

class FeedbackAModel : FeedBackAContract.FeedBackModel() {

    override fun requestPostStringFeedbackInfo(qcBugBean: QCBugBean, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(QCBugBean.IQCBugBean::class.java)
                .requestCBug(qcBugBean), disposableObserver
        )
    }

}
