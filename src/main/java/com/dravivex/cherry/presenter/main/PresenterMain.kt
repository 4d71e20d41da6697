/*
 * Main-screen presenter over BizMain. It fetches default pictures and app update info, and each
 * result goes to a success or failure callback on the view depending on the response code. Both
 * requests return immediately when the view reports isHosServer(), so neither model call is made
 * in that case.
 */
package com.dravivex.cherry.presenter.main

import com.dravivex.cherry.contract.main.MainContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.UpdateAppBean
import com.dravivex.cherry.model.main.BizMain
import io.reactivex.observers.DisposableObserver

/**
 * Presenter层初始化Model层
 */
class PresenterMain : MainContract.MainPresenter() {


    override fun createModel(): BizMain = BizMain()


    override fun getDefaultPic() {
        if (mvpView.isHosServer()) {
            return
        }
        // Loading state is never touched here: onComplete is empty and there is no showLoading.
        model.getDefaultPic(object : DisposableObserver<DetailObjectArray<String>>() {
            override fun onComplete() {

            }

            override fun onNext(t: DetailObjectArray<String>) {
                if (t.code != 0) {
                    mvpView.getDefaultPicFailed(t.code)
                } else {
                    mvpView.getDefaultPicSucceed(t.detail)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.getDefaultPicError(e.message)
            }

        })
    }

    override fun getUpdateAppMessage() {
        if (mvpView.isHosServer()) {
            return
        }
        // onFailure shows a fixed toast and logs the message. onComplete hides loading, although
        // this method never showed it.
        model.checkUpdateRxJava(object : MyCallback<UpdateAppBean>() {
            override fun onFailure(msg: String) {
                mvpView.showToast("请求更新失败")
                UtilsLogs.d("Presenter_Main", "onFailure: $msg")
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(t: UpdateAppBean) {
                // A non-zero code passes t.detail to showUpdateFailed rather than the code itself.
                if (t.code != 0) {
                    mvpView.showUpdateFailed(t.detail)
                } else {
                    UtilsLogs.d("Presenter_Main", "onSuccess: 请求更新成功")
                    mvpView.showUpdate(t.detail)
                }
            }
        })
    }
}
