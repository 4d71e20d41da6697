/*
 * Sends three requests for the attention screen: a praise post, an attention data query and a
 * location summary query. Each method calls create on the Retrofit service for every request and
 * passes the resulting Observable and the caller's observer to the inherited addSubscription. No
 * state is kept between calls.
 */
package com.dravivex.cherry.model.main.data.attention

import com.dravivex.cherry.contract.main.data.attention.AttentionFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.BeanSummary
import com.dravivex.cherry.model.bean.CPraiseBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStarsBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

class MAttention : AttentionFragmentContract.AttentionFragmentModel() {

    override fun requestPostStringPraise(cPraiseBean: CPraiseBean, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(CPraiseBean.ICpraise::class.java)
                .cPraise(MyApplication.lkmdTok, cPraiseBean), disposableObserver)
    }

    override fun requestPostStringAttentionData(disposableObserver: DisposableObserver<QStarsBean>) {
        // The body is always the literal empty JSON object "{}", so only MyApplication.lkmdTok
        // changes from call to call.
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .postStringQStars(MyApplication.lkmdTok, "{}"), disposableObserver)
    }

    override fun requestSummary(bean: BeanSummary, disposableObserver: DisposableObserver<ResponseBody>) {
        // Unlike the other two methods, this one passes no lkmdTok, and the observer gets the raw
        // ResponseBody, so parsing is left to it.
        addSubscription(MyRetrofitClient.retrofit().create(BeanSummary.IBeanSummary::class.java)
                .requestQLocationSummaryLLS(bean), disposableObserver)
    }

}
