/*
 * Posts a user feedback report, built from reporter and desc wrapped in a QCBugBean, through
 * FeedbackAModel and maps the result to the view's error, failed or succeed methods.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.FeedBackAContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QCBugBean
import com.dravivex.cherry.model.main.mine.FeedbackAModel

class FeedBackAPresenter : FeedBackAContract.FeedBackAPresenter() {
    override fun createModel(): FeedBackAContract.FeedBackModel {
        return FeedbackAModel()

    }

    override fun requestPostStringFeedBackInfo(reporter: String, desc: String) {
        mvpView.showLoading()
        model.requestPostStringFeedbackInfo(QCBugBean(reporter,desc),object :MyCallback<DetailStringBean>(){
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.requestPostStringFbinfoError(msg)
            }

            // Loading is hidden here as well as in onComplete; a non-zero code is passed to the
            // view as the number, and 0 means the report was accepted.
            override fun onNext(t: DetailStringBean) {
                mvpView.hideLoading()
                if (t.code!=0){
                    mvpView.requestPostStringFbinfoFailed(t.code)
                }else{
                    mvpView.requestPostStringFbinfoSucceed()
                }
            }

        })
    }

}
