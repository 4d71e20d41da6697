/*
 * Ties the presenter, view and model of one MVP screen together through BasePresenter's type
 * parameters. The presenter's requestMyTem takes a QMeasBean. The model's requestMyTem takes the
 * same bean and reports a DetailObjectArray of SingleTempBean to the DisposableObserver it is
 * given. The view methods are the callbacks for success, error, short data and login state.
 */
package com.dravivex.cherry.contract.main.data.mytem

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

interface MyTemFragmentContract {
    abstract class MyTemFragmentPresenter : BasePresenter<MyTemFragmentView, MyTemFragmentModel>() {
        abstract fun requestMyTem(qMeasBean: QMeasBean)
        abstract fun loginOutTime()
        abstract fun qMeas(bean: BeanQMeasCommiter)
    }

    interface MyTemFragmentView : BaseView {
        fun mRequestSucceed(list: ArrayList<SingleTempBean>?)
        /**
         * The two mRequestSucceed overloads differ only by list element type, and hos has a
         * default. A call with a bare null list is ambiguous between them, so callers must pass a
         * typed list.
         */
        fun mRequestSucceed(list: ArrayList<BeanSummaryCB.DetailBean>?, hos: String = "")
        fun mRequestError(error: String)
        fun showInsufficientData(number: Int?)
        fun showToast(message: String)
        fun showRequestFailed()
        fun showUnLogin()
        /**
         * qMeasFail takes a non-null String here and a nullable Int below, so a bare null argument
         * resolves only to the Int? overload.
         */
        fun qMeasFail(erro: String)
        fun qMeasFail(erro: Int?)

    }

    abstract class MyTemFragmentModel : BaseMvpModel() {
        abstract fun requestMyTem(qMeasBean: QMeasBean, disposableObserver: DisposableObserver<DetailObjectArray<SingleTempBean>>)
    }
}
