/*
 * Presenter that fetches news through a BizInfo model and passes the outcome to the view.
 * requestNews shows loading, then onNext reports one of three things: an empty list, a non-zero
 * error code, or a single QNewsBean list built by flattening the newsDetail of every detail entry.
 * Loading is hidden on error, on a non-zero code and on completion.
 */
package com.dravivex.cherry.presenter.main.news

import com.dravivex.cherry.contract.main.news.NewsFragmentContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.DetailNewsBean
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.NewsBean
import com.dravivex.cherry.model.bean.QNewsBean
import com.dravivex.cherry.model.main.news.BizInfo
import io.reactivex.observers.DisposableObserver

class PInfo : NewsFragmentContract.NewsFragmentPresenter() {

    override fun createModel(): NewsFragmentContract.NewsFragmentModel {
        return BizInfo()
    }

    override fun requestNews(newsBean: NewsBean) {
        mvpView.showLoading()

        model.requestNewsData(newsBean, object : DisposableObserver<DetailObjectArray<DetailNewsBean>>() {
            override fun onNext(detailObjectArray: DetailObjectArray<DetailNewsBean>) {
                // A detail list whose text form is "[]" counts as empty and goes to
                // newsListIsNull, so the code check below is never reached.
                if ("[]" == detailObjectArray.detail.toString()) {
                    mvpView.newsListIsNull()
                } else if (detailObjectArray.detail.size > 0) {
                    // The code is only checked when detail has entries, and any non-zero value is
                    // passed to the view as an error.
                    if (detailObjectArray.code != 0) {
                        mvpView.hideLoading()
                        mvpView.requestNewsError(detailObjectArray.code)
                    } else {
                        UtilsLogs.d("TAG_", "onNext: " + detailObjectArray.detail.size)
                        /*显示新闻，这边我处理一下数据*/
                        val list = ArrayList<QNewsBean>()
                        //把新闻数据搞出来弄在一个集合中

                        for (bean in detailObjectArray.detail) {
                            // For example, two entries with 3 and 2 news items give one list of 5,
                            // in entry order.
                            list.addAll(bean.newsDetail)
                        }
                        mvpView.requestNewsSucceed(list)
                    }
                }

            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                // A throwable with no message is reported as "error".
                mvpView.requestNewsError(e.message ?: "error")
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }
}
