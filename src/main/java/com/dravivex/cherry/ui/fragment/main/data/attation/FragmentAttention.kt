/*
 * Shows a pull-to-refresh list of either general data or a department summary, chosen by the
 * stored boolean "SP_IS_HOS_SERVER_KEY". In summary mode the presenter is given the logged-in
 * user's department and its reply is shown through AdapterHos; otherwise QStarsBean details from
 * requestData are shown through AdapterAttention. The presenter answers through the view callbacks
 * below, and most of them stop the refresh animation. Each success callback clears the other
 * adapter's list before attaching its own, so only one adapter feeds the RecyclerView.
 * LiveEventBus login and add-measure events start reloads or clear both lists.
 */
package com.dravivex.cherry.ui.fragment.main.data.attation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterAttention
import com.dravivex.cherry.adapter.AdapterHos
import com.dravivex.cherry.adapter.BaseMyAdapter
import com.dravivex.cherry.base.BaseFragment
import com.dravivex.cherry.contract.main.data.attention.AttentionFragmentContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.BeanSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.QStarsBean
import com.dravivex.cherry.presenter.main.data.attation.PAttention
import com.dravivex.cherry.ui.activity.ShowImageActivity
import com.dravivex.cherry.ui.activity.center.ActivityCenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import android.content.Intent
import java.util.ArrayList

class FragmentAttention : BaseFragment<AttentionFragmentContract.AttentionFragmentView,
        AttentionFragmentContract.AttentionFragmentModel, AttentionFragmentContract.AttentionFragmentPresenter>(),
        AttentionFragmentContract.AttentionFragmentView {

    override fun createPresenter(): PAttention {
        return PAttention()
    }

    /**
     * Tag used when setErrorText logs presenter error messages.
     */
    val TAG = "Fragment_Attention"
    /**
     * Set in onCreateView; every callback finds its views through it, so a callback arriving
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var myView: View
    /**
     * Instance method, so it needs an existing fragment to call; it returns a new fragment with an
     * empty arguments bundle.
     */
    fun newInstance(): FragmentAttention {
        val args = Bundle()
        val fragment = FragmentAttention()
        fragment.arguments = args
        return fragment
    }

    /**
     * Both adapters stay null until their first success callback, which is why the clearing paths
     * use safe calls.
     */
    var adapter: AdapterAttention? = null
    var hosAdp: AdapterHos? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        myView = inflater.inflate(R.layout.fragment_attention, container, false)
        // Observers are registered before the first load, so login or add-measure events delivered
        // from here on reach this fragment.
        rxBusEvent()
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh).autoRefresh()
        initView()
        return myView
    }

    /**
     * The first load is sent directly here; in summary mode with no department stored nothing is
     * requested and no message is shown, unlike the refresh listener below.
     */
    private fun initView() {
        if (SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
            var userData = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
            if (userData?.detail?.dep != null) {
                var dep: String = userData.detail.dep
                // The department is trimmed before sending, so " 12 " is sent as "12".
                presenter.requestSummary(BeanSummary(dep.trim()))
            }
        } else {
            presenter.requestData()
        }


        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.setOnRefreshListener {
            // A refresh only sends a request when MyApplication.lkmdTok is not empty; otherwise
            // the spinner is stopped and the not-logged-in message is shown.
            if (MyApplication.lkmdTok != "") {
                if (SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
                    var userData = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
                    if (userData?.detail?.dep != null) {
                        var dep: String = userData.detail.dep
                        presenter.requestSummary(BeanSummary(dep.trim()))
                    } else {
                        showToast("用户科室信息为空")
                        // Without this the spinner would keep running, because no presenter call
                        // is made to end it.
                        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
                    }
                } else {
                    presenter.requestData()
                }
            } else {
                setLoginNonetextClick()
                it.finishRefresh()
                UtilsToast.showToast(
                        context,
                        getString(R.string.unlogin_state))
            }
        }
    }


    /**
     * Builds a new AdapterAttention on every success, passing the list as received, and empties
     * any summary list shown before.
     */
    override fun requestQStarsSucceed(list: ArrayList<QStarsBean.DetailBean>?) {

        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
        hosAdp?.clearList()

        //设置到视图列表
        adapter = AdapterAttention(context!!, list, object : AdapterAttention.IAttentionClick {
            override fun headImageClick(data: QStarsBean.DetailBean) {
                //查看个人中心
                if (isNetworkConnect) {
                    val bundle = Bundle().apply {
                        // ActivityCenter receives the bundle under "bundle attentionadapter to
                        // center"; the type value differs per entry: 12604 here with the tapped
                        // item, 12605 for the user's own page, 200317 for summary rows.
                        putInt("select type key", 12604)
                        putSerializable("QStarsBean Key", data)
                    }
                    context!!.startActivity(Intent(context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                } else {
                    showToast(getString(R.string.no_network))
                }
            }

            //个人中心
            override fun headImageClickMy() {
                if (isNetworkConnect) {
                    val bundle = Bundle().apply {
                        putInt("select type key", 12605)
                    }
                    startActivity(Intent(context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                } else {
                    showToast(getString(R.string.no_network))
                }
            }

            override fun backgroundClick(img: String?) {
                // All click handlers check isNetworkConnect first and show the no-network message
                // instead of starting an activity.
                if (isNetworkConnect) {
                    val bundle = Bundle().apply {
                        putString("BIG PIC", img)
                    }
                    context!!.startActivity(Intent(context, ShowImageActivity::class.java).putExtra("BUNDLE_CENTER_IMG_KEY", bundle))

                } else {
                    showToast(getString(R.string.no_network))

                }
            }

            // The presenter gets the item's uoid and datetime, its row index and the whole list;
            // on success requestCpraiseSucceed receives the index to redraw.
            override fun cPraise(data: QStarsBean.DetailBean, holder: AdapterAttention.ViewHolder, index: Int) {
                if (isNetworkConnect) {
                    //点赞
                    presenter.requestCpraise(data.uoid, data.datetime, index, list)
                } else {
                    showToast(getString(R.string.no_network))
                }
            }
        })

        //rv设置:
        myView.findViewById<RecyclerView>(R.id.attention_f_rv_list)?.layoutManager = LinearLayoutManager(context)
        // Layout manager and adapter are replaced together each time, dropping the previous
        // adapter.
        myView.findViewById<RecyclerView>(R.id.attention_f_rv_list)?.adapter = adapter
    }

    override fun requestCpraiseFailed() {
        UtilsToast.showToast(
                context,
                context!!.getString(R.string.attention_f_praised_failed))
    }

    /**
     * adapter!! relies on praise only being started from AdapterAttention rows, which exist only
     * after requestQStarsSucceed set adapter.
     */
    override fun requestCpraiseSucceed(i: Int) {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
        adapter!!.refreshPrise(i)
    }

    override fun showToast(msg: String?) {
        UtilsToast.showToast(context, msg)
    }


    override fun showLoading() {
        showProgressDialog("loading")
    }

    /**
     * Also stops the refresh animation, so the spinner ends whenever the presenter hides its
     * loading dialog.
     */
    override fun hideLoading() {
        hideProgressDialog()
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
    }

    override fun requestData() {
    }

    override fun setLoginNonetextClick() {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()

    }

    /**
     * Only logs the message and stops the spinner; refreshList has an empty body.
     */
    override fun setErrorText(msg: String?) {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
        refreshList()
        UtilsLogs.d(TAG, msg)
    }

    override fun refreshList() {
    }

    override fun networkError() {
    }

    override fun loginNone() {
    }

    private fun rxBusEvent() {
        // A plain login success always requests general data whatever the server flag says; logout
        // empties both lists; the "_HOS_V" login requests the summary when a department is stored.
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t != null) {
                    when (t) {
                        "VIEW_MODEL_LOGIN_SUCCEED" -> presenter.requestData()
                        "VIEW_MODEL_LOGIN_OUT_SUCCEED" -> {
                            setLoginNonetextClick()
                            adapter?.clearList()
                            hosAdp?.clearList()
                        }
                        "VIEW_MODEL_LOGIN_SUCCEED_HOS_V" -> {
                            var userData = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
                            if (userData?.detail?.dep != null) {
                                var dep: String = userData.detail.dep
                                presenter.requestSummary(BeanSummary(dep.trim()))
                            }
                        }
                    }
                }
            }

        })

        // Value 0 requests general data; any other value, null included, takes the summary branch.
        LiveEventBus.get("VIEW_MODEL_ADD_MEASURE_SUCCEED_V", Int::class.java).observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                if (t == 0) {
                    presenter.requestData()
                } else {
                    var userData = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
                    if (userData?.detail?.dep != null) {
                        var dep: String = userData.detail.dep
                        presenter.requestSummary(BeanSummary(dep.trim()))
                    } else {
                        showToast("用户科室信息为空")
                        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
                    }
                }
            }

        })
    }

    /**
     * Both failure overloads only stop the spinner; no message is shown.
     */
    override fun qSummaryFail(msg: String) {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()

    }

    override fun qSummaryFail(msg: Int) {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
    }

    /**
     * Attaches a new AdapterHos over bean.detail and clears any general list shown.
     */
    override fun qSummarySuc(bean: BeanSummaryCB) {
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.finishRefresh()
        adapter?.clearList()
        hosAdp = AdapterHos(context!!, bean.detail)
        myView.findViewById<RecyclerView>(R.id.attention_f_rv_list)?.layoutManager = LinearLayoutManager(context)
        myView.findViewById<RecyclerView>(R.id.attention_f_rv_list)?.adapter = hosAdp
        // Replaces the listener set in initView: from now on pull-to-refresh always requests the
        // summary, with no login check, until onCreateView runs initView again.
        myView.findViewById<SmartRefreshLayout>(R.id.attention_f_srl_refresh)?.setOnRefreshListener {

            var userData = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
            if (userData?.detail?.dep != null) {
                // The department is non-null here because the condition above already checked it.
                var dep: String = userData.detail?.dep!!
                presenter.requestSummary(BeanSummary(dep.trim()))
            } else {
                showToast("用户科室信息为空")
                it.finishRefresh()
            }
        }
        hosAdp!!.setIBaseMyAdpClick(object : BaseMyAdapter.IBaseMyAdp {
            override fun viewOnCLickListener(i: Int) {
                if (isNetworkConnect) {
                    //查看个人中心
                    val bundle = Bundle().apply {
                        putInt("select type key", 200317)
                        // Row index i indexes the bean.detail list captured by this callback, so
                        // the clicked row's patPin is passed on.
                        putString("BUNDLE_QHOSBEAN_KEY", bean.detail[i].patPin)//病人id
                    }
                    context!!.startActivity(Intent(context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                } else {
                    showToast(getString(R.string.no_network))
                }
            }
        })
    }
}
