/*
 * Shows news as a fragment with pull-to-refresh, an error panel and a list whose items open in a
 * web activity. On creation and on each refresh it asks the presenter for news, but only when
 * MyApplication.lkmdTok is non-empty; otherwise it shows the not-logged-in error. The presenter
 * answers through the view callbacks: success rebuilds the adapter and hides the error panel,
 * while failures and an empty result show the panel with a message. hideLoading also stops the
 * refresh animation, so the end of each request ends the pull gesture.
 */
package com.dravivex.cherry.ui.fragment.main.news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterMessage
import com.dravivex.cherry.base.BaseFragment
import com.dravivex.cherry.contract.main.news.NewsFragmentContract
import com.dravivex.cherry.databinding.FragmentInfoBinding
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.model.bean.NewsBean
import com.dravivex.cherry.model.bean.QNewsBean
import com.dravivex.cherry.presenter.main.news.PInfo
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FragmentInfo : BaseFragment<NewsFragmentContract.NewsFragmentView, NewsFragmentContract.NewsFragmentModel, NewsFragmentContract.NewsFragmentPresenter>(), NewsFragmentContract.NewsFragmentView {

    companion object {
        /**
         * Returns a fragment with an empty arguments Bundle; no arguments are read in this class.
         */
        fun newInstance(): FragmentInfo{

            val args = Bundle()

            val fragment = FragmentInfo()
            fragment.arguments = args
            return fragment
        }
    }


    private val TAG = "TAG_NEWS"
    /**
     * Assigned in onCreateView; showError and requestSucceedNewsList read it, so they must not run
     * before then.
     */
    private lateinit var binding: FragmentInfoBinding

    /**
     * Null until the first successful load, so the deleteAll calls before that do nothing.
     */
    private var adapter: AdapterMessage? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_info, container, false)

        binding.root.findViewById<TextView>(R.id.toolbar_title)!!.text =
            getString(R.string.main_a_bottomtabar_fourth_title)

        refreshListenerFunc()

        if (MyApplication.lkmdTok != ""){
            // The first load passes 0 and 10, while a refresh passes 0 and 2.
            presenter!!.requestNews(NewsBean("news",0,10))
        }else{
            showError(getString(R.string.unlogin_state))
        }

        return binding.root
    }

    private fun refreshListenerFunc() {
        binding.root.findViewById<SmartRefreshLayout>(R.id.info_a_srl_refresh)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (MyApplication.lkmdTok != ""){
                    presenter!!.requestNews(NewsBean("news",0,2))
                }else{
                    showError("当前未登陆")
                    // No request is made here, so hideLoading never runs; the refresh must be
                    // finished directly or the spinner stays.
                    view?.findViewById<SmartRefreshLayout>(R.id.info_a_srl_refresh)!!.finishRefresh()
                }
            }
        })
    }

    override fun createPresenter(): PInfo {
        return PInfo()
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    override fun hideLoading() {
        hideProgressDialog()

        // Loading ends after every request, so this is where a pull-to-refresh started in
        // onRefresh is completed.
        view?.findViewById<SmartRefreshLayout>(R.id.info_a_srl_refresh)!!.finishRefresh()
    }

    override fun networkError() {
        //无网的情况 即没有网络连接
    }

    override fun requestNewsError(error: String) {
        UtilsLogs.d(TAG, "requestNewsError: $error")
        showError(error.checkFailedString(context))
    }

    override fun requestNewsError(error: Int) {
        UtilsLogs.d(TAG, "requestNewsError: $error")
        // An error code clears the current list, if one was loaded, while a string error keeps it.
        adapter?.deleteAll()   //清空list
        showError(error.checkFailedCode(context))
    }

    override fun requestNewsSucceed(newsBean: ArrayList<QNewsBean>) {
        requestSucceedNewsList(newsBean)
        hideError()
    }

    override fun requestData() {}

    override fun loginNone() {}

    override fun newsListIsNull() {
        adapter?.deleteAll()
        showError("没有新的资讯")
    }


    private fun requestSucceedNewsList(newsBean: ArrayList<QNewsBean>){
        UtilsLogs.d(TAG, "requestSucceedNewsList: ${newsBean.size}")

        // Each success replaces the layout manager and adapter with new ones, so the list shows
        // only the latest response.
        binding.newsFRvShowNewsList.layoutManager = LinearLayoutManager(context)

        adapter = AdapterMessage(newsBean, object : AdapterMessage.NewsOnClickListener{
            override fun setItemOnClickListener(position: Int) {
                // The click handler indexes the list captured for this adapter and passes the
                // item's url under the key "news type url".
                startActivity(Intent(context, ActivityInfoWeb::class.java).putExtra("news type url", newsBean[position].url))
            }
        })

        binding.newsFRvShowNewsList.adapter = adapter
    }

    /**
     * Uses binding.root rather than view because onCreateView can call this before the fragment's
     * view is set.
     */
    private fun showError(error: String){
        binding.root.findViewById<LinearLayout>(R.id.news_f_ll_error_show)!!.visibility = View.VISIBLE
        binding.root.findViewById<TextView>(R.id.info_error_tv_message)!!.text = error
    }

    private fun hideError(){
        view?.findViewById<LinearLayout>(R.id.news_f_ll_error_show)!!.visibility = View.GONE
    }

    override fun toString(): String {
        return "FragmentInfo"
    }
}
