/*
 * Sends the logout request on the default Retrofit client with a literal "{}" argument and no
 * token passed here, delivering the DetailStringBean reply to the caller's observer via
 * addSubscription.
 */
package com.dravivex.cherry.model.login

import com.dravivex.cherry.contract.login.LoginOutAContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

class LoginOutAModel: LoginOutAContract.LoginOutAModel() {
    override fun requestQLoginOut(disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(
                MyRetrofitClient.retrofit()
                        .create(IRetrofitRequest::class.java)
                        .requestLoginOut("{}"),disposableObserver
        )
    }
}
