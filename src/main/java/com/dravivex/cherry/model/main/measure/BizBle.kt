/*
 * Saves a temperature reading over the network and maps a number to a flag. Only requestSaveBtTemp
 * does any I/O, and it sends MyApplication.lkmdTok with the SingleTempBean.
 */
package com.dravivex.cherry.model.main.measure

import com.dravivex.cherry.contract.main.measure.MeasureABlueToolsContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

class BizBle: MeasureABlueToolsContract.MeasureABlueToolsModel() {

    override fun requestSaveBtTemp(btMyTem: SingleTempBean, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(SingleTempBean.ISingleTempBean::class.java)
                .requestCMeas(MyApplication.lkmdTok,btMyTem), disposableObserver)
    }

    /**
     * Returns true for any nonzero value, negatives included, and false only for 0. Nothing else
     * is read or changed.
     */
    override fun setBle(num: Int):Boolean {
        return num!=0
    }
}
