/*
 * Declares the center screen's MVP contract for temperature lists, statistics and deletion.
 * CenterAPresenter exposes the requests, CenterAModel runs them with a DisposableObserver supplied
 * by the caller, and CenterAView receives lists, statistics or failures. Several view callbacks
 * come in pairs: one takes SingleTempBean items, the other takes BeanSummaryCB.DetailBean items
 * plus hos, and the failure callbacks have String and Int overloads.
 */
package com.dravivex.cherry.contract.main

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

import okhttp3.ResponseBody

interface CenterAContract {
    interface CenterAView : BaseView {
        fun qPatSummaryFail(error: String?)
        fun qPatSummaryFail(error: Int)
        fun hideError()
        fun showCenterToast(str: String)
        fun showRequestMyTemError(e: String?)//请求我的体温网络请求错误
        //返回体温(传hos表示医院数据，正常数据不传)
        fun showRequestMyTemSucceed(list: ArrayList<SingleTempBean>?)
        /**
         * The two overloads differ in parameter count as well as element type. Generic types are
         * erased on the JVM, so dropping hos would give both the same signature and the code would
         * not compile.
         */
        fun showRequestMyTemSucceed(list: ArrayList<BeanSummaryCB.DetailBean>?, hos: String?)
        //请求我的体温请求成功但是返回失败
        fun showRequestMyTemFailed(res: Int)
        //请求别人的列表
        fun showRequestOtherListSuc(list: ArrayList<SingleTempBean>)
        /**
         * Here hos defaults to an empty string, unlike showRequestMyTemSucceed. An overriding
         * implementation cannot declare its own default, so callers that omit hos always pass this
         * one.
         */
        fun showRequestOtherListSuc(list: ArrayList<BeanSummaryCB.DetailBean>?, hos: String? = "")
        //请求别人的列表失败
        fun showRequestOtherListFailed(error: Int)
        //我的统计接口失败
        fun getStaticFail(code: String?)
        //我的统计接口失败
        fun getStaticFail(code: Int)
        //设置统计结果
        fun setStatic(bean: QStaticBean)
        //删除我的体温成功
        fun showDeleteMyTemSucceed()
        //删除我的体温失败
        fun showDeleteMyTemFailed(str: String?)
        //删除我的体温失败
        fun showDeleteMyTemFailed(str: Int)

        //显示错误
        fun showError(message: String?)

        //请求错误
        fun showRequestError(e: String?)

        //下拉刷新加载更多网络请求成功
        fun showLoadDataSuc(list: ArrayList<BeanSummaryCB.DetailBean>?, hos: String? = "")

        fun showLoadDataSuc(list: ArrayList<SingleTempBean>?)

        //下拉刷新加载更多网络请求失败
        fun showLoadDataFail(str: String?)

        //下拉刷新加载更多网络请求失败
        fun showLoadDataFail(str: Int)
        fun qMeasFail(erro: String?)
        fun qMeasFail(erro: Int)
    }

    /**
     * Overloads here are told apart only by argument type: requestLoadMyData(end) with a Long
     * picks the first version, while passing a BeanQMeasCommiter picks the second;
     * requestDeleteMyTem splits the same way between a Long date and a BeanDMeas.
     */
    abstract class CenterAPresenter : BasePresenter<CenterAView, CenterAModel>() {
        abstract fun qPatSummary(bean: BeanQPatSummary)
        /**
         * Takes no arguments, so any query values it needs are built inside the implementation.
         */
        abstract fun requestMyList()
        //请求别人的列表
        abstract fun requestOtherList(uid: String)
        //请求我的统计
        abstract fun requestMyStatic()
        //请求删除我的体温(按日期)
        abstract fun requestDeleteMyTem(date: Long)
        //请求删除我的体温
        abstract fun requestDeleteMyTem(dMeas: BeanDMeas)
        //获取更多
        abstract fun requestLoadMyData(end: Long)
        //获取指定范围的数据
        abstract fun requestLoadMyData(bean: BeanQMeasCommiter)
        //获取数据
        abstract fun qMeas(bean: BeanQMeasCommiter)
    }

    /**
     * qPatSummary and requestOtherList deliver a raw ResponseBody, while the other requests
     * deliver parsed beans. The presenter's requestOtherList takes a String uid but this version
     * takes a QHmeasBean, so the presenter has to turn the String into that bean.
     */
    abstract class CenterAModel : BaseMvpModel() {
        //请求获取病患体温
        abstract fun qPatSummary(bean: BeanQPatSummary, disposableObserver: DisposableObserver<ResponseBody>)
        //请求获取我的体温
        abstract fun requestMyTem(qMeasBean: QMeasBean, disposableObserver: DisposableObserver<DetailObjectArray<SingleTempBean>>)
        //请求获取别人的列表
        abstract fun requestOtherList(uid: QHmeasBean, disposableObserver: DisposableObserver<ResponseBody>)

        //请求我的统计
        abstract fun requestMyStatic(disposableObserver: DisposableObserver<QStaticBean>)

        //请求删除我的体温(按日期)
        abstract fun requestDeleteMyTemData(date: Long, disposableObserver: DisposableObserver<DetailStringBean>)

        //请求删除我的体温
        abstract fun requestDeleteMyTemData(dMeas: BeanDMeas, disposableObserver: DisposableObserver<DetailStringBean>)
    }
}
