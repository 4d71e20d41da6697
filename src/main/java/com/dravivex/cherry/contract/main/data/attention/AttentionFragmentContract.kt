/*
 * Declares the attention screen's contract: AttentionFragmentPresenter requests the attention
 * data, praise and summaries, AttentionFragmentModel runs each request with a DisposableObserver
 * supplied by the caller, and AttentionFragmentView shows the lists, summaries and praise results.
 */
package com.dravivex.cherry.contract.main.data.attention

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.CPraiseBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStarsBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

import okhttp3.ResponseBody

interface AttentionFragmentContract {
    interface AttentionFragmentView : BaseView {
        fun qSummarySuc(bean: BeanSummaryCB)

        fun qSummaryFail(msg: String)

        fun qSummaryFail(msg: Int)

        fun setErrorText(message: String?)

        fun setLoginNonetextClick()
        // 获取关注数据
        fun requestQStarsSucceed(list: ArrayList<QStarsBean.DetailBean>?)

        fun refreshList()  //刷新列表

        //点赞成功
        fun requestCpraiseSucceed(position: Int)

        //点赞失败
        fun requestCpraiseFailed()
        //弹吐司
        fun showToast(message: String?)

    }

    /**
     * requestCpraiseSucceed gets a position just as requestCpraise takes one, so an implementation
     * can pass the position through to mark the row. The uoid and datetime must be packed into the
     * CPraiseBean that the model expects.
     */
    abstract class AttentionFragmentPresenter : BasePresenter<AttentionFragmentView, AttentionFragmentModel>() {
        abstract fun requestData()
        //请求点赞
        abstract fun requestCpraise(uoid: String, datetime: Long, position: Int, list: ArrayList<QStarsBean.DetailBean>?)
        abstract fun requestSummary(bean: BeanSummary)


    }

    abstract class AttentionFragmentModel : BaseMvpModel() {

        //请求数据
        abstract fun requestPostStringAttentionData(disposableObserver: DisposableObserver<QStarsBean>)
        //请求点赞
        abstract fun requestPostStringPraise(cPraiseBean: CPraiseBean, disposableObserver: DisposableObserver<DetailStringBean>)


        /**
         * Delivers a raw ResponseBody, while the view's qSummarySuc takes a parsed BeanSummaryCB,
         * so the parsing happens outside the model.
         */
        abstract fun requestSummary(bean: BeanSummary, disposableObserver: DisposableObserver<ResponseBody>)
    }
}
