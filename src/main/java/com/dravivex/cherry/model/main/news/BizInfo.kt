/*
 * Supplies the news screen's model by posting a NewsBean through a Retrofit request interface and
 * handing the resulting stream, together with the observer that expects a DetailObjectArray of
 * DetailNewsBean, to the base class's addSubscription.
 */
package com.dravivex.cherry.model.main.news

import com.dravivex.cherry.contract.main.news.NewsFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailNewsBean
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.NewsBean

import io.reactivex.observers.DisposableObserver

class BizInfo: NewsFragmentContract.NewsFragmentModel() {
    override fun requestNewsData(newsBean: NewsBean, disposableObserver: DisposableObserver<DetailObjectArray<DetailNewsBean>>) {
        val iRetrofitRequest = MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
        // Each call sends whatever lkmdTok MyApplication holds at that moment alongside the bean.
        addSubscription(
                iRetrofitRequest.postStringWeiChatNews(MyApplication.lkmdTok, newsBean),
                disposableObserver)
    }
}
