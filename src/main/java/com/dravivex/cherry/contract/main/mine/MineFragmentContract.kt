/*
 * Covers a screen that uploads an image, updates user info, sends attention and hospital login
 * requests, and loads a QStaticBean. submitHeadImageSucceed hands back a picUri String, the same
 * type that requestModifyUserInfoHead takes. Only submitModify, submitFile and
 * requestAttentionStatus have model methods, each reporting to a caller-supplied observer.
 * requestAttention and requestHospitalLogin have no model counterpart here.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanHospitalLogin
import com.dravivex.cherry.model.bean.CUinfoBeanHead
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStaticBean

import io.reactivex.observers.DisposableObserver

import java.io.File

interface MineFragmentContract {

    /**
     * Mine fragment view
     */
    interface MineFragmentView : BaseView {
        fun showModifyUserInfoHeadSucceed()
        fun showModifyUserInfoHeadFailed(failedMessage: Int)
        fun showModifyUserInfoHeadFailed(failedMessage: String)
        fun showToast(message: String?)
        fun submitHeadImageSucceed(picUri: String)
        fun submitHeadImageFailed(failedMessage: Int)
        fun submitHeadImageFailed(failedString: String)
        // attention and hospital login
        fun requestAttentionSuc()
        fun requestAttentionFailed(failed: Int)
        fun requestAttentionError(error: String?)
        fun requestHospitalLoginSuc(lkmdtok: String)
        fun requestHospitalLoginFailed(failed: Int)
        /**
         * This String failure overload takes String?, unlike the one in ContractAScannerQRCode's
         * view, so a bare null argument resolves to it.
         */
        fun requestHospitalLoginFailed(failedString: String?)
        // qstatic
        fun setStaticValue(staticBean: QStaticBean)
        fun getStaticValueFail(errMsg: String?)
        fun getStaticValueFail(code: Int)
    }

    /**
     * Mine fragment model
     */
    abstract class MineFragmentModel : BaseMvpModel() {
        abstract fun submitModify(bean: CUinfoBeanHead, disposableObserver: DisposableObserver<DetailStringBean>)
        /**
         * file is nullable here, while the presenter's submitImage takes a non-null File.
         */
        abstract fun submitFile(file: File?, disposableObserver: DisposableObserver<DetailStringBean>)
        /**
         * Reports a QStaticBean instead of a DetailStringBean, matching the argument of the view's
         * setStaticValue.
         */
        abstract fun requestAttentionStatus(observer: DisposableObserver<QStaticBean>)
    }

    /**
     * Mine fragment presenter
     */
    abstract class MineFragmentPresenter : BasePresenter<MineFragmentView, MineFragmentModel>() {
        abstract fun requestModifyUserInfoHead(headImage: String)
        abstract fun submitImage(photo: File)
        // attention and hospital login
        abstract fun requestAttention(attentionString: String)
        abstract fun requestHospitalLogin(baseUrl: String, baseInfo: BeanHospitalLogin)
        // qstatic
        abstract fun requestAttentionStatus()
    }

}
