/*
 * The model adds nothing to BaseMvpModel, so this contract gives neither presenter method a model
 * call to delegate to. Outcomes reach the view as success, Int failure-code or String error
 * callbacks.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanHospitalLogin

interface ContractAScannerQRCode {
    interface ViewAScanerQRCode : BaseView {
        fun requestAttentionSuc()
        fun requestAttentionFailed(failed: Int)
        fun requestAttentionError(failed: String?)
        fun requestHospitalLoginSuc(lkmdtok: String)
        fun requestHospitalLoginFailed(failed: Int)
        /**
         * Both failure overloads take non-null parameters, so a bare null argument to
         * requestHospitalLoginFailed does not compile here.
         */
        fun requestHospitalLoginFailed(failedString: String)
    }

    abstract class ModelAScannerQRCode : BaseMvpModel() {}
    abstract class PresenterAScannerQRCode : BasePresenter<ViewAScanerQRCode, ModelAScannerQRCode>() {
        abstract fun requestAttention(code: String)
        abstract fun requestHospitalLogin(baseUrl: String, loginInfo: BeanHospitalLogin)
    }
}
