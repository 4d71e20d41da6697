/*
 * Sends one binding request. The given measureString is wrapped in a PostUid and posted through
 * requestBindingKunlunMeasure without lkmdTok, and the Observable goes with the observer to the
 * inherited addSubscription.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.BindingKunlunAContract
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

class BindingKunlunAModel : BindingKunlunAContract.BindingKunlunAModel() {

    override fun requestBindingMeasure(measureString: String, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .requestBindingKunlunMeasure(PostUid(measureString)),disposableObserver)
    }

}
