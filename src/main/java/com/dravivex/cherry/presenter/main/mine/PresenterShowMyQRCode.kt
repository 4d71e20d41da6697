/*
 * Requests a QR code string from the model and passes the result to the view. A response code of
 * zero sends its detail to the success callback, and any other code goes to the fail callback. A
 * thrown error goes to the error callback with its message, or an empty string when the message is
 * null.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.ContractShowMyQRCode
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.mine.ModelShowMyQRCode

import io.reactivex.observers.DisposableObserver

class PresenterShowMyQRCode : ContractShowMyQRCode.PresenterShowMyQRCode() {
    override fun requestMyQRCode() {
        mvpView.showLoading()
        model.requestMyQRCode(object : DisposableObserver<DetailStringBean>() {
            override fun onNext(t: DetailStringBean) {
                if (t.code != 0) {
                    mvpView.requestMyQRCodeFail(t.code)
                } else {
                    mvpView.requestMyQRCodeSuc(t.detail)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestMyQRCodeError(e.message ?: "")
            }

            // The loading indicator shown before the request is hidden only here or in onError,
            // never in onNext.
            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }

    override fun createModel(): ContractShowMyQRCode.ModelShowMyQRCode {
        return ModelShowMyQRCode()
    }
}
