package com.dravivex.cherry.contract.main.mine

import androidx.annotation.StringRes

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QMedlistBean
import com.dravivex.cherry.model.bean.QReportBean

import io.reactivex.observers.DisposableObserver

import java.io.File
import java.util.ArrayList

/**
 * @description ProcessingA管理协议类
 */
interface ProcessingAContract {

    /**
     * 视图
     */
    interface ProcessingAView : BaseView {
        /**
         * 返回诊断名称列表数据成功
         * @param medNameList 诊断名称列表数据
         */
        fun requestQmedlistSucceed(medNameList: ArrayList<QMedlistBean>)

        /**
         * 返回诊断名称列表数据失败
         * @param failedMsg 返回的失败信息
         */
        fun requestQmedlistFailed(failedMsg: String)

        /**
         * 返回诊断名称列表数据失败
         * @param stringRes 失败信息的id
         */
        fun requestQmedlistFailed(@StringRes stringRes: Int)

        /**
         * 返回报告数据成功
         * @param qReportBean 返回的QReport数据
         */
        fun requestQreportSucceed(qReportBean: QReportBean)

        /**
         * 返回报告数据失败
         * @param failedMsg 返回的失败信息
         */
        fun requestQreportFailed(failedMsg: String?)

        /**
         * 返回报告数据失败
         * @param stringRes 失败信息的id
         */
        fun requestQreportFailed(@StringRes stringRes: Int)

        /**
         * 返回赞美成功
         * @param detail 返回的信息
         */
        fun requestCpraiseSucceed(detail: String)

        /**
         * 返回赞美失败
         * @param failedMsg 返回的失败信息
         */
        fun requestCpraiseFailed(failedMsg: String)

        /**
         * 返回赞美失败
         * @param stringRes 失败信息的id
         */
        fun requestCpraiseFailed(@StringRes stringRes: Int)
    }

    /**
     * Model的实现
     */
    abstract class ProcessingAModel : BaseMvpModel() {
        /**
         * 获取诊断名称列表数据
         * @param qMedListRBean 获取诊断名称列表实体类
         * @param disposableObserver 获取诊断名称列表订阅类
         */
        abstract fun requestQmedlist(
            qMedListRBean: QMedlistBean.QMedListRBean,
            disposableObserver: DisposableObserver<DetailObjectArray<QMedlistBean>>
        )

        /**
         * 获取报告数据
         * @param imageUrl 获取报告确认地址
         * @param disposableObserver 获取报告订阅类
         */
        abstract fun requestQreport(
            imageUrl: String,
            disposableObserver: DisposableObserver<DetailObjectBean<QReportBean>>
        )

        /**
         * 点赞
         * @param file 提交的文件
         * @param disposableObserver 点赞订阅类
         */
        abstract fun requestCpraise(
            file: File,
            disposableObserver: DisposableObserver<DetailStringBean>
        )
    }

    /**
     * Presenter控制层的抽象类
     */
    abstract class ProcessingAPresenter : BasePresenter<ProcessingAView, ProcessingAModel>() {
        /**
         * 获取诊断名称列表数据
         * @param qMedListRBean 获取诊断名称列表实体类
         */
        abstract fun requestQmedlist(qMedListRBean: QMedlistBean.QMedListRBean)

        /**
         * 获取报告数据
         * @param imageUrl 获取报告确认地址
         */
        abstract fun requestQreport(imageUrl: String)

        /**
         * 赞美
         * @param file 提交的文件
         */
        abstract fun requestCpraise(file: File)
    }
}
