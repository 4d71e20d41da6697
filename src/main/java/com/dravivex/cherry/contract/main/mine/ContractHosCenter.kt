/*
 * Covers a patient-summary query and the dMeas operation. The model's qPatSummary reports a raw
 * ResponseBody, so turning it into the BeanSummaryCB the view callbacks take happens outside the
 * model signature. The model's dMeas reports a DetailStringBean. The view has four BeanSummaryCB
 * success callbacks: plain, Load, Day and Refresh.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

interface ContractHosCenter {
    interface CenterAView : BaseView {
        fun qPatSummarySuc(bean: BeanSummaryCB)
        fun qPatSummaryFail(error: String?)
        fun qPatSummaryFail(error: Int?)
        fun dMeasSuc(position: Int)
        fun dMeasFail(error: String?)
        fun dMeasFail(error: Int)
        fun qPatSummarySucLoad(bean: BeanSummaryCB)
        fun qPatSummaryFailLoad(error: String?)
        fun qPatDaySuc(bean: BeanSummaryCB)
        fun qPatRefreshSuc(bean: BeanSummaryCB)
    }


    abstract class CenterAModel : BaseMvpModel() {
        abstract fun qPatSummary(bean: BeanQPatSummary, disposableObserver: DisposableObserver<ResponseBody>)
        abstract fun dMeas(bean: BeanDMeas, disposableObserver: DisposableObserver<DetailStringBean>)
    }

    abstract class CenterAPresenter : BasePresenter<CenterAView, CenterAModel>() {
        /**
         * switchRequest is 2 when omitted. A default on an abstract member applies to calls made
         * through this type, and Kotlin forbids overrides from redeclaring it.
         */
        abstract fun qPatSummary(bean: BeanQPatSummary, switchRequest: Int = 2)
        /**
         * position has no counterpart in the model's dMeas; it matches the Int that dMeasSuc
         * receives.
         */
        abstract fun dMeas(bean: BeanDMeas, position: Int)
    }
}
