/*
 * Covers four account-deletion operations: delete, inquire the schedule, cancel and confirm. Each
 * argument-free presenter method matches a model method of the same name that reports a
 * DetailStringBean to its observer. The view has a success callback and Int/String failure
 * overloads for each one. deleteAccountSuc and inquireDeleteScheduleSuc carry a Long service date
 * time.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

interface ContractDeleteAccount {
    interface ViewDeleteAccount : BaseView {
        fun deleteAccountSuc(serviceDateTime: Long)
        fun deleteAccountFail(errorMessage: String)
        fun deleteAccountFail(errorMessage: Int)
        /**
         * The inquiry has two success callbacks. inquireDeleteScheduleOk carries nothing, while
         * inquireDeleteScheduleSuc carries a Long time.
         */
        fun inquireDeleteScheduleOk()
        fun inquireDeleteScheduleSuc(serviceDateTime: Long)
        fun inquireDeleteScheduleFail(errorMessage: String)
        fun inquireDeleteScheduleFail(errorMessage: Int)
        fun cancelDeleteAccountSuc()
        fun cancelDeleteAccountFail(errorMessage: Int)
        fun cancelDeleteAccountFail(errorMessage: String)
        fun deleteAccountConfirmSuc()
        fun deleteAccountConfirmFail(errorMessage: Int)
        fun deleteAccountConfirmFail(errorMessage: String)
    }

    abstract class ModelDeleteAccount : BaseMvpModel() {
        abstract fun deleteAccount(disposableObserver: DisposableObserver<DetailStringBean>)
        abstract fun inquireDeleteSchedule(disposableObserver: DisposableObserver<DetailStringBean>)
        abstract fun cancelDeleteAccount(disposableObserver: DisposableObserver<DetailStringBean>)
        abstract fun deleteAccountConfirm(disposableObserver: DisposableObserver<DetailStringBean>)
    }

    abstract class PresenterDeleteAccount : BasePresenter<ViewDeleteAccount, ModelDeleteAccount>() {
        abstract fun deleteAccount()
        abstract fun inquireDeleteSchedule()
        abstract fun cancelDeleteAccount()
        abstract fun deleteAccountConfirm()
    }
}
