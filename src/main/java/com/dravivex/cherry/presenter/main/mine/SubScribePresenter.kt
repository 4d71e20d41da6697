/*
 * Loads a fans list and removes a subscription through the model, driving the view's loading
 * indicator and result callbacks. Both requests use RxJava observers. In each, onNext checks the
 * response code (zero is success), onError passes the exception message or an empty string, and
 * onComplete hides loading. Removal also takes a list position, which is handed back on success,
 * and a dialog that is dismissed when the request completes or errors.
 */
package com.dravivex.cherry.presenter.main.mine

import android.app.Dialog

import com.dravivex.cherry.contract.main.mine.SubScribeContract
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean
import com.dravivex.cherry.model.main.mine.SubscribeModel

import io.reactivex.observers.DisposableObserver

class SubScribePresenter : SubScribeContract.SubScribePresenter() {
    override fun createModel(): SubScribeContract.SubScribeModel {
        return SubscribeModel()
    }

    override fun requestFansList(url: String) {
        mvpView.showLoading()
        model.subscribeConcern(url, object : DisposableObserver<QConcernAndQSubscriberBean>() {
            override fun onNext(t: QConcernAndQSubscriberBean) {
                mvpView.hideLoading()
                if (t.code == 0) {
                    mvpView.requestFansListSuc(t.detail)
                } else {
                    mvpView.requestFansListFail(t.code)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestFansError(e.message ?: "")
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }

    override fun removeSubscribe(url: String, userId: String, position: Int, dialog: Dialog) {
        mvpView.showLoading()
        model.unSubscribeConcern(url, userId, object : DisposableObserver<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
                dialog.dismiss()
            }

            override fun onNext(t: DetailStringBean) {
                mvpView.hideLoading()
                if (t.code != 0) {
                    mvpView.removeSubscribeFail(t.code)
                } else {
                    // The caller's position is passed back unchanged, so the view knows which item
                    // to remove on success.
                    mvpView.removeSubscribeSuc(position)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                dialog.dismiss()
                mvpView.removeSubscribeError(e.message ?: "")
            }

        })
    }

}
