package com.dravivex.cherry.contract.main.mine

import androidx.annotation.StringRes

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.QReportBean

import io.reactivex.observers.DisposableObserver

/**
 * @description ProcessingStatus管理协议类
 */
interface ProcessingStatusContract {
    /**
     * 视图
     */
    interface ProcessingStatusAView : BaseView {
        /**
         * 返回Report成功
         * @param qReportBean Report对象
         */
        fun requestQReportSucceed(qReportBean: QReportBean)

        /**
         * 返回Report失败
         * @param failed 返回的失败信息
         */
        fun requestQReportFailed(failed: String)

        /**
         * 返回Report失败
         * @param string 返回的失败信息
         */
        fun requestQReportFailed(@StringRes string: Int)
    }

    /**
     * Model的实现
     */
    abstract class ProcessingStatusAModel : BaseMvpModel() {
        /**
         * 获取Progress解析数据Report
         * @param uriString 解析进度的url
         * @param disposableObserver 获取进度的解读
         */
        abstract fun requestQReport(
            uriString: String,
            disposableObserver: DisposableObserver<DetailObjectBean<QReportBean>>
        )
    }

    /**
     * Presenter控制层的抽象类
     */
    abstract class ProcessingStatusAPresenter :
        BasePresenter<ProcessingStatusAView, ProcessingStatusAModel>() {
        /**
         * 获取Progress解析数据Report
         * @param uriString 解析进度的url
         */
        abstract fun requestQReport(uriString: String)
    }
}
