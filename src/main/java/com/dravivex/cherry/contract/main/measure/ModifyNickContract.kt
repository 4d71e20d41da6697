/*
 * Covers a nickname change. The presenter takes the new nick as a plain String, while the model
 * takes a CUinfoBean, so the String has to be placed in that bean before it reaches the model. The
 * model reports a DetailStringBean to its observer.
 */
package com.dravivex.cherry.contract.main.measure

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.CUinfoBean
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

interface ModifyNickContract {
    abstract class ModifyNickPresenter : BasePresenter<ModifyNickView, ModifyModel>() {
        abstract fun requestPSModifyNick(newNick: String)
    }

    interface ModifyNickView : BaseView {
        fun requestPSModifyNickSucceed()
        /**
         * Failure gives an Int code and error gives a String message, so the view can tell the two
         * apart.
         */
        fun requestPSModifyNickFailed(errorString: Int)
        fun requestPSModifyNickError(exception: String)
    }

    abstract class ModifyModel : BaseMvpModel() {
        abstract fun requestPSModifyNick(cUinfoBean: CUinfoBean, disposableObserver: DisposableObserver<DetailStringBean>)
    }
}
