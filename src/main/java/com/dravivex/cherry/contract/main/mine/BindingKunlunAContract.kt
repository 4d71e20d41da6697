/*
 * Both the presenter and the model take one measure String. The model reports a DetailStringBean
 * to its observer, and the view gets bindingKunlunSucceed or bindingKunlunFailed.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

interface BindingKunlunAContract {
    abstract class BindingKunlunAModel : BaseMvpModel() {
        abstract fun requestBindingMeasure(measure: String, disposableObserver: DisposableObserver<DetailStringBean>)
    }

    interface BindingKunlunAView : BaseView {
        fun bindingKunlunSucceed()
        /**
         * The failure callback receives a String named measure, not an error code or message.
         */
        fun bindingKunlunFailed(measure: String)

    }

    abstract class BindingKunlunAPresenter : BasePresenter<BindingKunlunAView, BindingKunlunAModel>() {
        abstract fun requestBindingMeasure(measure: String)
    }
}
