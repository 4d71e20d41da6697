package com.dravivex.cherry.contract.main.news

import androidx.annotation.StringRes

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailNewsBean
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.NewsBean
import com.dravivex.cherry.model.bean.QNewsBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

/**
 * @description NewsFragment管理协议类
 */
interface NewsFragmentContract {

    /**
     * 视图
     */
    interface NewsFragmentView : BaseView {
        /**
         *请求新闻列表成功
         * @param newsArrayList 新闻列表
         */
        fun requestNewsSucceed(newsArrayList: ArrayList<QNewsBean>)

        /**
         * 请求新闻列表失败
         * @param failedMsg 返回的失败信息
         */
        fun requestNewsError(failedMsg: String)

        /**
         * 请求新闻列表失败
         * @param stringRes 失败信息的代表id
         */
        fun requestNewsError(@StringRes stringRes: Int)

        /**
         * 返回新闻列表时的数据为空
         */
        fun newsListIsNull()
    }

    /**
     * Model的实现
     */
    abstract class NewsFragmentModel : BaseMvpModel() {
        /**
         * 请求新闻数据
         */
        abstract fun requestNewsData(
            newsBean: NewsBean,
            mDisposableObserver: DisposableObserver<DetailObjectArray<DetailNewsBean>>
        )
    }

    /**
     * Presenter控制层的抽象类
     */
    abstract class NewsFragmentPresenter : BasePresenter<NewsFragmentView, NewsFragmentModel>() {
        /**
         * 请求新闻数据
         */
        abstract fun requestNews(newsBean: NewsBean)
    }
}
