package com.dravivex.cherry.contract.main.news

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

/**
 * @description NewsActivity管理协议类
 */
interface NewsActivityContract {
    /**
     * 视图
     */
    interface NewsActivityView : BaseView {

    }

    /**
     * Model的实现
     */
    abstract class NewsActivityModel : BaseMvpModel() {

    }

    /**
     * Presenter控制层的抽象类
     */
    abstract class NewsActivityPresenter : BasePresenter<NewsActivityView, NewsActivityModel>() {
        /**
         * 初始化浏览器
         */
        abstract fun initWeb()
    }
}
