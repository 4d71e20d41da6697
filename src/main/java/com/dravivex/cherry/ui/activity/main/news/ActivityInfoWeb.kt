/*
 * Shows one web page. onCreate sets the layout, makes the toolbar's left icon close the screen,
 * and then has the presenter set up the WebView. The presenter is an inner class so it can reach
 * the activity's views and intent; its model is an empty object.
 */
package com.dravivex.cherry.ui.activity.main.news

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.news.NewsActivityContract

/**
 * The web page screen (licence, privacy, help, news): shows the page whose address comes in the
 * extra "news type url".
 */
class ActivityInfoWeb : BaseActivity<NewsActivityContract.NewsActivityView, NewsActivityContract.NewsActivityModel,
        NewsActivityContract.NewsActivityPresenter>(), NewsActivityContract.NewsActivityView {

    override fun createPresenter(): NewsActivityContract.NewsActivityPresenter = WebPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_web)
        findViewById<ImageView>(R.id.toolbar_layout_iv_left).setOnClickListener { finish() }
        presenter!!.initWeb()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    private inner class WebPresenter : NewsActivityContract.NewsActivityPresenter() {
        override fun createModel(): NewsActivityContract.NewsActivityModel = object : NewsActivityContract.NewsActivityModel() {}

        // Links open inside this screen, not in another browser.
        override fun initWeb() {
            val web = findViewById<WebView>(R.id.info_web_wv)
            // JavaScript is switched on before loading, so pages that need scripts work.
            web.settings.javaScriptEnabled = true
            web.webViewClient = WebViewClient()
            // A missing extra loads an empty address instead of passing null to loadUrl.
            web.loadUrl(intent.getStringExtra("news type url") ?: "")
        }
    }
}
