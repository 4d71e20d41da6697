/*
 * Backs the WeChat login screen with a WeChatAModel: it sends a code to the model's wxCodeLogin
 * and registers a push id. Neither method calls showLoading here, though requestJpushId hides the
 * indicator on each outcome. Login replies with body code 0 go to showWeChatLoginSucceed, and any
 * other code, or 999 when the code is absent, goes to showWeChatLoginFailed.
 */
package com.dravivex.cherry.presenter.login

import com.dravivex.cherry.contract.login.WeChatAContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.login.WeChatAModel

import io.reactivex.observers.DisposableObserver

import retrofit2.adapter.rxjava2.Result

class WeChatAPresenter : WeChatAContract.WeChatAPresenter() {
    override fun createModel(): WeChatAModel {
        return WeChatAModel()
    }

    /**
     * Same routing as the login screen's push registration, but without a showLoading call before
     * the request.
     */
    override fun requestJpushId(jpushID: String) {
        model.requestJpushId(jpushID, object : DisposableObserver<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(detailStringBean: DetailStringBean) {
                mvpView.hideLoading()
                if (detailStringBean.code != 0) {
                    mvpView.requestJpushFailed(detailStringBean.detail)
                } else {
                    mvpView.requestJpushSucceed()
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                // An error without a message is reported as "error".
                mvpView.requestJpushFailed(e.message ?: "error")
            }
        })
    }

    override fun wxCodeLogin(code: String) {
        model.wxCodeLogin(code, object : MyCallback<Result<DetailObjectBean<OtherUserBean>>>() {
            override fun onNext(otherUserBeanResult: Result<DetailObjectBean<OtherUserBean>>) {
                if (otherUserBeanResult.response()?.body()?.code != null && otherUserBeanResult.response()?.body()?.code == 0) {
                    mvpView.showWeChatLoginSucceed(otherUserBeanResult)
                } else {
                    // Logs the HTTP status of the response, not the body code, before reporting
                    // failure.
                    UtilsLogs.d("TAG_WECHAT", "onResponse: " + otherUserBeanResult.response()?.code())
                    mvpView.showWeChatLoginFailed(otherUserBeanResult.response()?.body()?.code ?: 999)
                }
            }

            // Failures from MyCallback go to showWeChatLoginError, while a reply with a non-zero
            // code goes to showWeChatLoginFailed.
            override fun onFailure(msg: String) {
                UtilsLogs.d("TAG_", "onError: $msg")
                mvpView.showWeChatLoginError(msg)
            }

            // Nothing happens on completion, so this login flow never touches the loading state.
            override fun onComplete() {

            }
        })
    }
}
