/*
 * Requests QR code data. The fixed body "{}" is posted with MyApplication.lkmdTok through
 * postStringQSCode, and the result reaches the observer as a DetailStringBean through the
 * inherited addSubscription.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.ContractShowMyQRCode
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

class ModelShowMyQRCode : ContractShowMyQRCode.ModelShowMyQRCode() {

    override fun requestMyQRCode(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .postStringQSCode(MyApplication.lkmdTok,"{}"),disposableObserver)
    }

}
