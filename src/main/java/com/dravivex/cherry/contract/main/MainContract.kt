/*
 * Declares the main screen's contract: MainPresenter requests the default pictures and update
 * information, MainModel runs each request with a DisposableObserver supplied by the caller, and
 * MainView shows the results, toasts and service-error states.
 */
package com.dravivex.cherry.contract.main

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.UpdateAppBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

interface MainContract {
    /**
     * Besides its callbacks, the view answers isHosServer with a Boolean that callers can query.
     */
    interface MainView : BaseView {
        fun getDefaultPicSucceed(strings: ArrayList<String>)
        //获取首页图片失败
        fun getDefaultPicFailed(errorCode: Int)
        //获取首页图片失败
        fun getDefaultPicError(error: String?)

        //是否医院的服务器
        fun isHosServer():Boolean
        // 吐司
        fun showToast(message: String?)
        // 展示更新对话框出错
        fun showUpdateFailed(update: UpdateAppBean.DetailBean)

        // 显示更新对话框
        fun showUpdate(update: UpdateAppBean.DetailBean)
        //显示没有网络的服务错误提示
        fun showServiceError()

        //隐藏没有网络的服务错误提示
        fun hideServiceError()
    }
    abstract class MainPresenter : BasePresenter<MainView, MainModel>() {
        abstract fun getDefaultPic()
        abstract fun getUpdateAppMessage()
    }

    abstract class MainModel : BaseMvpModel() {

        abstract fun getDefaultPic(observer: DisposableObserver<DetailObjectArray<String>> )

        /**
         * The observer receives the whole UpdateAppBean, while showUpdate and showUpdateFailed
         * take only its nested DetailBean.
         */
        abstract fun checkUpdateRxJava(observer: DisposableObserver<UpdateAppBean>)
    }
}
