/*
 * Declares the WeChat login contract: WeChatAPresenter takes a code or a push id, WeChatModel runs
 * the matching request with a DisposableObserver supplied by the caller, and WeChatAView shows the
 * result. The login reply is a retrofit Result, which carries failures as a value rather than
 * through onError.
 */
package com.dravivex.cherry.contract.login

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean

import io.reactivex.observers.DisposableObserver

import retrofit2.adapter.rxjava2.Result

interface WeChatAContract {
    abstract class WeChatModel : BaseMvpModel() {
        //微信登陆
        abstract fun wxCodeLogin(code: String, disposableObserver: DisposableObserver<Result<DetailObjectBean<OtherUserBean>>>)

        /**
         * Unlike the login reply, this one is not wrapped in Result, so failures arrive through
         * onError.
         */
        abstract fun requestJpushId(jpushID: String, disposableObserver: DisposableObserver<DetailStringBean>)
    }

    interface WeChatAView : BaseView {
        //微信登陆成功
        fun showWeChatLoginSucceed(bean: Result<DetailObjectBean<OtherUserBean>>)

        /**
         * For a request that failed outright; a reply with a non-zero code goes to
         * showWeChatLoginFailed.
         */
        fun showWeChatLoginError(errorMessage: String)

        //微信登陆失败
        fun showWeChatLoginFailed(failedMessage: String)

        //微信登陆失败
        fun showWeChatLoginFailed(failedMessage: Int)

        //极光推送Id上传成功
        fun requestJpushSucceed()

        //极光推送Id上传失败
        fun requestJpushFailed(failedMessage: String)
    }

    abstract class WeChatAPresenter : BasePresenter<WeChatAView, WeChatModel>() {
        /**
         * Takes only the code, so the implementation must create the observer that
         * WeChatModel.wxCodeLogin requires.
         */
        abstract fun wxCodeLogin(code: String)

        abstract fun requestJpushId(jpushID: String)

    }
}
