/*
 * Declares the login screen's MVP contract: LoginAPresenter exposes the requests, LoginAModel runs
 * each one with a DisposableObserver supplied by the caller, and LoginAView receives the outcomes.
 * Replies typed as retrofit Result carry failures as a value instead of through onError, so
 * whoever handles them must inspect the Result before reading the bean.
 */
package com.dravivex.cherry.contract.login

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QLoginBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

interface LoginAContract {
    interface LoginAView : BaseView {
        /**
         * Receives the whole Result, so the view must check whether it holds an error or a
         * response before using the OtherUserBean.
         */
        fun requestLoginSucceed(bean: Result<DetailObjectBean<OtherUserBean>>)

        fun requestLoginSucceed(qLoginBean: QLoginBean)
        //登陆失败
        fun requestLoginFailed(failedMessage: String?)

        //登陆失败
        fun requestLoginFailed(failedMessage: Int)

        //验证成功
        fun requestCheckSucceed(lkmdtok: String)
        //极光推送Id上传成功
        fun requestJpushSucceed()

        //极光推送Id上传失败
        fun requestJpushFailed(failedMessage: String?)

        //验证失败
        fun requestCheckFailed(failedMessage: String?)

        //验证失败
        fun requestCheckFailed(failedMessage: Int?)


    }

    abstract class LoginAPresenter : BasePresenter<LoginAView, LoginAModel>() {
        /**
         * The arguments come in a different order from LoginAModel.requestLogin, which takes phone
         * and chk first and lkmdtok last, after the observer, so forwarding must reorder them.
         */
        abstract fun requestLogin(lkmdtok: String,phone: String, chk: String)

        abstract fun requestWeiBoLogin(uid: String, chk: String)

        abstract fun requestCheck(uid: String)

        abstract fun requestJpushId(jpushID: String)
    }


    abstract class LoginAModel : BaseMvpModel() {

        /**
         * Delivers the raw ResponseBody, so turning it into the QLoginBean that LoginAView accepts
         * is left outside the model.
         */
        abstract fun requestLogin(phone: String, chk: String, observer: DisposableObserver<ResponseBody>, lkmdtok: String)

        abstract fun requestCheckByRetrofit(uid: String, disposableObserver: DisposableObserver<Result<DetailStringBean>>)

        abstract fun requestWeiBoLogin(uid: String, chk: String, disposableObserver: DisposableObserver<Result<DetailObjectBean<OtherUserBean>>>)

        abstract fun requestJpushId(jpushID: String, disposableObserver: DisposableObserver<DetailStringBean>)

    }
}
