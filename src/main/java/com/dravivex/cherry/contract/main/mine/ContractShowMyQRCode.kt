/*
 * Pairs the argument-free requestMyQRCode on the presenter and the model. The model reports a
 * DetailStringBean to its observer, and the view receives the resulting String, an Int failure
 * code or a String error.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

interface ContractShowMyQRCode {
    interface ViewShowMyQRCode : BaseView {
        fun requestMyQRCodeSuc(beanString: String)
        fun requestMyQRCodeFail(error: Int)
        fun requestMyQRCodeError(errorString: String)
    }

    abstract class ModelShowMyQRCode : BaseMvpModel() {
        abstract fun requestMyQRCode(disposableObserver: DisposableObserver<DetailStringBean>)
    }

    abstract class PresenterShowMyQRCode : BasePresenter<ViewShowMyQRCode, ModelShowMyQRCode>() {
        abstract fun requestMyQRCode()
    }
}
