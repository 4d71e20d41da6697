/*
 * Logs the user out through LoginOutAModel, showing a loading indicator first and hiding it when
 * MyCallback reports failure or completion. A reply with code 0 calls requestQLoginSucceed; any
 * other code passes the reply's detail to requestQLoginFailed.
 */
package com.dravivex.cherry.presenter.login

import com.dravivex.cherry.contract.login.LoginOutAContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.login.LoginOutAModel

class LoginOutAPresenter : LoginOutAContract.LoginOutAPresenter() {
    override fun createModel(): LoginOutAContract.LoginOutAModel {
        return LoginOutAModel()
    }

    override fun requestQLoginOut() {
        mvpView.showLoading()
        model.requestQLoginOut(object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.requestQLoginFailed(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            // onNext leaves the indicator alone; hiding relies on onComplete or onFailure being
            // called.
            override fun onNext(detailStringBean: DetailStringBean) {
                if (detailStringBean.code != 0) {
                    mvpView.requestQLoginFailed(detailStringBean.detail)
                } else {
                    mvpView.requestQLoginSucceed()
                }
            }
        })
    }
}
