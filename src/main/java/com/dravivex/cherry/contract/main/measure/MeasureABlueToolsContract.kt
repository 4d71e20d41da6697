/*
 * Pairs an MVP contract for saving a SingleTempBean with a separate connection-callback interface
 * that sits outside BasePresenter's type parameters. The view supplies the bean through
 * getBtDataBean and wraps the permission checks. verifyIfRequestPermission, which takes no
 * arguments, reaches those checks through the view. The model's requestSaveBtTemp reports a
 * DetailStringBean to its observer.
 */
package com.dravivex.cherry.contract.main.measure

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

interface MeasureABlueToolsContract {
    abstract class MeasureABlueToolsPresenter : BasePresenter<MeasureABlueToolsView, MeasureABlueToolsModel>() {
        abstract fun verifyIfRequestPermission()
        abstract fun requestSaveBtTemp()
    }

    interface MeasureABlueToolsConnect {
        fun disConnect()
        fun connectSucceed()
        fun changeConnectStatus(isConnect: Boolean)
        fun selectTemType()
    }

    interface MeasureABlueToolsView : BaseView {
        fun showRequestSaveTempSucceed()
        fun showRequestSaveTempFailed(string: String)
        fun showRequestSaveTempFailed(errorString: Int)
        fun showRequestSaveTempError(exception: String)
        fun toast(value: String)
        fun getBtDataBean(): SingleTempBean
        fun shouldShowRequestPermissionRationale(): Boolean
        fun requestPermissions()
        fun checkSelfPermission(): Boolean

    }

    abstract class MeasureABlueToolsModel : BaseMvpModel() {
        abstract fun requestSaveBtTemp(btMyTem: SingleTempBean, disposableObserver: DisposableObserver<DetailStringBean>)
        /**
         * setBle answers synchronously with a Boolean instead of reporting through an observer
         * like requestSaveBtTemp.
         */
        abstract fun setBle(value: Int): Boolean
    }
}
