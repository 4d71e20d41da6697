/*
 * Issues four account deletion requests: start, status query, cancellation and confirmation. Each
 * posts the fixed body "{}" through IRetrofits with no lkmdTok argument and passes the Observable
 * with the observer to the inherited addSubscription. The code keeps no state between these calls
 * and enforces no order among them.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.ContractDeleteAccount
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.model.IRetrofits
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

class ModelDeleteAccount : ContractDeleteAccount.ModelDeleteAccount(){

    override fun deleteAccount(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofits::class.java)
                .deleteAccount("{}"),disposableObserver)
    }

    override fun inquireDeleteSchedule(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofits::class.java)
                .inquireDeleteSchedule("{}"), disposableObserver)
    }

    override fun cancelDeleteAccount(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofits::class.java)
                .cancelDeleteAccount("{}"),disposableObserver)
    }

    override fun deleteAccountConfirm(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofits::class.java)
                .deleteAccountConfirm("{}"), disposableObserver)
    }

}
