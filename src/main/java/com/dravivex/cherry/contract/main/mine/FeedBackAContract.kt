/*
 * Covers posting feedback. The presenter takes separate reporter and desc strings, while the model
 * takes a QCBugBean, so both values have to be put into that bean first. The model reports a
 * DetailStringBean to its observer.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QCBugBean

import io.reactivex.observers.DisposableObserver

interface FeedBackAContract {

    /**
     * view层
     */
    interface FeedBackView : BaseView {
        fun requestPostStringFbinfoSucceed()
        fun requestPostStringFbinfoFailed(errorCode: Int)
        fun requestPostStringFbinfoError(message: String?)
        /**
         * Unlike the three request callbacks above, setOnBtnSubmitClick takes no result argument.
         */
        fun setOnBtnSubmitClick()
    }

    /**
     * model层
     */
    abstract class FeedBackModel : BaseMvpModel() {
        abstract fun requestPostStringFeedbackInfo(qcBugBean: QCBugBean, disposableObserver: DisposableObserver<DetailStringBean>)
    }

    /**
     * presenter层
     */
    abstract class FeedBackAPresenter : BasePresenter<FeedBackView, FeedBackModel>() {
        abstract fun requestPostStringFeedBackInfo(reporter: String, desc: String)
    }

}
