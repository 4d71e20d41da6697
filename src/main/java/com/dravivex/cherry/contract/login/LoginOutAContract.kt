/*
 * Declares the logout contract: the presenter's requestQLoginOut takes no arguments, the model's
 * version needs the DisposableObserver that receives a DetailStringBean, and the view reports
 * success or a non-null failure message.
 */
package com.dravivex.cherry.contract.login

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

interface LoginOutAContract {
    interface LoginOutAView : BaseView {
        // 退出成功
        fun requestQLoginSucceed()
        //退出失败
        fun requestQLoginFailed(failedMessage: String)
    }
    abstract class LoginOutAModel :BaseMvpModel(){
        abstract fun requestQLoginOut(disposableObserver: DisposableObserver<DetailStringBean>)
    }
    abstract class LoginOutAPresenter : BasePresenter<LoginOutAView, LoginOutAModel>() {
        abstract fun requestQLoginOut()
    }
}
