/*
 * Implements the center screen's model: each request builds a Retrofit service and passes its
 * observable with the caller's observer to addSubscription, while the summary and delete-by-bean
 * calls defer to inherited base helpers. Token use differs: the other-user and statistics calls
 * send MyApplication.lkmdTok, but the q-meas and d-meas calls here send none.
 */
package com.dravivex.cherry.model.center

import com.dravivex.cherry.contract.main.CenterAContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.DMeasBean
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

/**
 * 有关个人信息界面
 */
class BizCenter : CenterAContract.CenterAModel() {

    override fun qPatSummary(bean: BeanQPatSummary,disposableObserver: DisposableObserver<ResponseBody>) {
        baseQPatSummary(bean,disposableObserver)
    }

    /**
     * The BeanDMeas overload is handled by the inherited baseDmeas; the Long overload below builds
     * its own d-meas request.
     */
    override fun requestDeleteMyTemData(dMeas: BeanDMeas, disposableObserver: DisposableObserver<DetailStringBean>) {
        baseDmeas(dMeas,disposableObserver)
    }

    override fun requestMyTem(qMeasBean: QMeasBean, disposableObserver: DisposableObserver<DetailObjectArray<SingleTempBean>>) {
        addSubscription(
                MyRetrofitClient.retrofit()
                        .create(QMeasBean.IQmeasBean::class.java)
                        .getQMeas(qMeasBean = qMeasBean)
                , disposableObserver
        )
    }

    /**
     * Despite the parameter name, uid is the whole q-hmeas body; the reply stays a raw
     * ResponseBody for the caller to parse.
     */
    override fun requestOtherList(uid: QHmeasBean, disposableObserver: DisposableObserver<ResponseBody>) {
        addSubscription(
                MyRetrofitClient.retrofit()
                        .create(QHmeasBean.IQmeasBean::class.java)
                        .getHMeas(lkmdtok = MyApplication.lkmdTok, qhmeasbean = uid)
                , disposableObserver
        )
    }

    /**
     * Passes lkmdTok read at call time plus a fixed "{}" argument, so the request varies only with
     * the token.
     */
    override fun requestMyStatic(disposableObserver: DisposableObserver<QStaticBean>) {
        addSubscription(
                MyRetrofitClient.retrofit()
                        .create(IRetrofitRequest::class.java)
                        .postStringQStatic(MyApplication.lkmdTok,"{}")
                ,disposableObserver
        )
    }

    /**
     * Wraps date in a new DMeasBean as the body, so callers holding only the Long need no bean.
     */
    override fun requestDeleteMyTemData(date: Long, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(
                MyRetrofitClient.retrofit()
                        .create(DMeasBean.IDMeasBean::class.java)
                        .requestDeleteMyTem(DMeasBean(date)) ,disposableObserver
        )
    }
}
