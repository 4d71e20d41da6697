/*
 * Queries a list of single temperature records. The QMeasBean is sent unchanged through getQMeas,
 * and the observer, passed with it to the inherited addSubscription, receives the records as a
 * DetailObjectArray of SingleTempBean.
 */
package com.dravivex.cherry.model.main.data.mytem

import com.dravivex.cherry.contract.main.data.mytem.MyTemFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

class MMyTem : MyTemFragmentContract.MyTemFragmentModel() {

    override fun requestMyTem(qMeasBean: QMeasBean, disposableObserver: DisposableObserver<DetailObjectArray<SingleTempBean>>) {
        addSubscription(MyRetrofitClient.retrofit().create(QMeasBean.IQmeasBean::class.java)
                .getQMeas(qMeasBean), disposableObserver)
    }

}
