package com.dravivex.cherry.contract.main.mine

import android.app.Dialog

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean

import java.util.ArrayList

/**
 * @description SubScribe管理协议类
 */
interface SubScribeContract {

    /**
     * 视图
     */
    interface SubScribeView : BaseView {
        /**
         * 请求粉丝列表成功
         * @param list Bean列表
         */
        fun requestFansListSuc(list: ArrayList<QConcernAndQSubscriberBean.DetailBean>?)

        /**
         * 请求粉丝列表失败
         * @param error String类型错误
         */
        fun requestFansError(error: String)

        /**
         * 请求粉丝列表失败
         * @param errorCode Integer类型错误
         */
        fun requestFansListFail(errorCode: Int)

        /**
         * 移除粉丝成功
         * @param position Bean列表移除对应位置数据
         */
        fun removeSubscribeSuc(position: Int)

        /**
         * 移除粉丝失败
         * @param error String类型错误
         */
        fun removeSubscribeError(error: String)

        /**
         * 移除粉丝失败
         * @param errorCode Int类型错误
         */
        fun removeSubscribeFail(errorCode: Int)
    }

    /**
     * Model的实现
     */
    abstract class SubScribeModel : BaseMvpModel()

    /**
     * Presenter控制层的抽象类
     */
    abstract class SubScribePresenter : BasePresenter<SubScribeView, SubScribeModel>() {
        /**
         * 请求粉丝列表
         */
        abstract fun requestFansList(url: String)

        /**
         * 移除订阅
         */
        abstract fun removeSubscribe(
            url: String,
            uuid: String,
            position: Int,
            progressDialog: Dialog
        )
    }
}
