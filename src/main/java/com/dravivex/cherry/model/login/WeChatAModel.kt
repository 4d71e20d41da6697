/*
 * Handles the wx code login and jpush id registration, each creating a service on a client with an
 * explicit base address and passing its observable with the caller's observer to addSubscription.
 */
package com.dravivex.cherry.model.login

import com.dravivex.cherry.contract.login.WeChatAContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QLoginWeChatBean
import com.dravivex.cherry.model.bean.StringCodeBean

import io.reactivex.observers.DisposableObserver

import retrofit2.adapter.rxjava2.Result

class WeChatAModel : WeChatAContract.WeChatModel() {
    /**
     * The code becomes chk and opt_new is fixed at 1; the Result-wrapped reply lets the observer
     * inspect failed responses as values.
     */
    override fun wxCodeLogin(code: String, disposableObserver: DisposableObserver<Result<DetailObjectBean<OtherUserBean>>>) {
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/")
                        .create(QLoginWeChatBean.IQLoginWeChatBean::class.java)
                        .requestLoginWeChat(QLoginWeChatBean(code,1)),disposableObserver
        )
    }

    /**
     * Same request as LoginAModel.requestJpushId, sending the stored lkmdTok read at call time.
     */
    override fun requestJpushId(jpushID: String, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/")
                        .create(IRetrofitRequest::class.java)
                        .postStringJpushTag(MyApplication.lkmdTok,StringCodeBean(jpushID)),disposableObserver
        )
    }
}
