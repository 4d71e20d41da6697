/*
 * Presenter for account deletion that drives four server calls through ModelDeleteAccount: request
 * deletion, check its schedule, cancel it, and confirm it. Each call shows loading and passes a
 * MyCallback. The callback maps a 0 code to the matching success method on the view and any other
 * code, or a MyCallback failure message, to the matching failure method.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.ContractDeleteAccount
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.mine.ModelDeleteAccount

class PresenterDeleteAccount : ContractDeleteAccount.PresenterDeleteAccount() {


    override fun createModel(): ModelDeleteAccount {
        return ModelDeleteAccount()
    }

    override fun deleteAccount() {
        mvpView.showLoading()
        model.deleteAccount(object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.deleteAccountFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.deleteAccountFail(bean.code)
                } else {
                    // detail arrives as text and is turned into a Long with toLong, so "86400"
                    // becomes 86400L. Text that is not a decimal number makes toLong throw
                    // NumberFormatException.
                    mvpView.deleteAccountSuc(bean.detail.toLong())
                }
            }
        })
    }

    override fun inquireDeleteSchedule() {
        mvpView.showLoading()
        model.inquireDeleteSchedule(object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.inquireDeleteScheduleFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                // There are three outcomes. 0 passes detail as a Long to inquireDeleteScheduleSuc,
                // 905 calls inquireDeleteScheduleOk without using detail, and any other code goes
                // to inquireDeleteScheduleFail.
                when (bean.code) {
                    0 -> {
                        mvpView.inquireDeleteScheduleSuc(bean.detail.toLong())
                    }
                    905 -> {
                        mvpView.inquireDeleteScheduleOk()
                    }
                    else -> {
                        mvpView.inquireDeleteScheduleFail(bean.code)
                    }
                }

            }
        })
    }

    override fun cancelDeleteAccount() {
        mvpView.showLoading()
        model.cancelDeleteAccount(object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.cancelDeleteAccountFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                // Cancel and confirm carry no payload on success; only the code decides the
                // branch.
                if (bean.code != 0) {
                    mvpView.cancelDeleteAccountFail(bean.code)
                } else {
                    mvpView.cancelDeleteAccountSuc()
                }
            }
        })
    }

    override fun deleteAccountConfirm() {
        mvpView.showLoading()
        model.deleteAccountConfirm(object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.deleteAccountConfirmFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.deleteAccountConfirmFail(bean.code)
                } else {
                    mvpView.deleteAccountConfirmSuc()
                }
            }
        })
    }
}
