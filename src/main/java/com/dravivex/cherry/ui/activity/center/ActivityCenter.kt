/*
 * Shows a profile header and a scrollable list of records, in one of five setups chosen by the
 * integer "select type key" in the intent bundle: the user's own list, a hospital list, another
 * user's list opened from a QStarsBean, another user's list opened from push data, or a patient
 * summary. getBundle picks the setup and asks the presenter for data. The CenterAView callbacks
 * then build AdapterCenter or AdapterCenterHos, fill the header counters and stop the refresh or
 * load-more indicators. Item menus store the picked position and bean, and showDeleteMyTemSucceed
 * later reads that position to remove the row.
 */
package com.dravivex.cherry.ui.activity.center

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterCenter
import com.dravivex.cherry.adapter.AdapterCenterHos
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.CenterAContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.ActivityCollector
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB.DetailBean
import com.dravivex.cherry.model.bean.IUserType
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QStarsBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.presenter.main.PCenter
import com.dravivex.cherry.ui.activity.main.ActivityMain
import com.dravivex.cherry.ui.widgets.costomDialog.CenterMyPullDialog
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import kotlinx.android.synthetic.main.activity_center.*

class ActivityCenter :
    BaseActivity<CenterAContract.CenterAView, CenterAContract.CenterAModel, CenterAContract.CenterAPresenter>(),
    CenterAContract.CenterAView {

    // Set to the first entry of a patient list received in the DetailBean overload of
    // showRequestOtherListSuc; null when that list is null.
    private var summary: DetailBean? = null
    // Position of the item whose share, delete or menu action was used last, and the row
    // showDeleteMyTemSucceed removes; -1 means no item has been picked yet.
    private var myPosition: Int? = -1

    companion object {
        /**
         * The intent has no "bundle attentionadapter to center" extra, so getBundle takes its else
         * branch: it shows a toast and finishes.
         */
        fun start(context: Context) = context.startActivity(Intent(context, ActivityCenter::class.java))
    }

    // Copy of the select type, kept so onDestroy can tell whether the screen was opened from push
    // data (20417).
    private var state : Int = 0

    // Rows of the own list. The datetime of the last row is the cursor for load-more; the field is
    // cleared when another user's list is shown.
    private var arrays: ArrayList<SingleTempBean>? = null

    // Rows of the hospital list, also used as the load-more cursor source. It is seeded from
    // SharedPreferences in the hospital setup.
    private var hosArrays: ArrayList<DetailBean>? = null

    private var adapter: AdapterCenter<SingleTempBean>? = null

    // Passed with !! into both adapter types, so each setup must assign it before a list-success
    // callback builds an adapter.
    private var userInfoBean : IUserType? = null

    override fun createPresenter(): CenterAContract.CenterAPresenter = PCenter()

    private var hosAdapter: AdapterCenterHos<DetailBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_center)
        // All setup happens in getBundle; onNewIntent calls it again with the new intent.
        getBundle(intent)

    }

    override fun showLoading() { showProgressDialog("loading")}

    override fun hideLoading() {
        hideProgressDialog()
        // Besides closing the progress dialog, this also stops the pull-to-refresh animation.
        center_a_sr_list.finishRefresh()
    }

    override fun showError(message: String?) {
        // Replaces the list with the error text; hideError reverses this.
        center_error.isVisible = true
        center_error.text = message
        center_list.isVisible = false
    }

    override fun hideError() {
        center_error.isVisible = false
        center_list.isVisible = true
    }

    //请求失败
    override fun showRequestError(errorMsg: String?) {
        // Shows the generic request_fail string and ignores errorMsg.
        center_a_sr_list.finishRefresh()
        center_error.isVisible = true
        center_error.text = getString(R.string.request_fail)
        center_list.isVisible = false

    }
    //获取其他列表请求时 请求失败  错误码 111 为未关注
    override fun showRequestOtherListFailed(error: Int) {
        center_a_sr_list.finishRefresh()
        center_error.isVisible = true
        var str: String
        // Code 111 maps to the unfollowed text; every other code shows server_error.
        when (error) {
            111 -> str = getString(R.string.unfollowed)
            else -> str = getString(R.string.server_error)
        }
        center_error.text = str
        center_list.isVisible = false
    }

    //重新加载我的列表错误 (刷新状态)
    override fun showRequestMyTemError(errorMsg: String?) {
        // Only stops the refresh; the list shown before stays as it is.
        center_a_sr_list.finishRefresh()
    }
    //重新加载我的列表失败
    override fun showRequestMyTemFailed(error: Int) {
        center_a_sr_list.finishRefresh()
        center_error.isVisible = true
        val str : String
        // Same mapping as showRequestOtherListFailed: 111 gives unfollowed, anything else gives
        // server_error.
        when(error){
            111 -> str = getString(R.string.unfollowed)
            else -> str = getString(R.string.server_error)
        }
        center_error.text = str
        center_list.isVisible = false
    }



    //加载更多列表成功
    override fun showLoadDataSuc(data: ArrayList<SingleTempBean>?) {
        // A null or empty page counts as the end of the list: it shows the nomore toast and leaves
        // the adapter untouched. The footer is finished in both cases.
        if (data != null && data.size > 0) {
            adapter?.loadData(data)
            // Re-reads the combined list from the adapter, so the next load-more cursor is the
            // last row after this append.
            arrays = adapter?.getAdapterList()
        }
        else showMyToast(getString(R.string.nomore))
        center_a_sr_list.finishLoadMore()
    }
    //加载更多医院列表成功
    override fun showLoadDataSuc(data: ArrayList<DetailBean>?, type: String?) {
        if (data != null && data.size > 0) {
            hosAdapter?.loadData(data)
            hosArrays = hosAdapter?.adapterList
        }
        else showMyToast(getString(R.string.nomore))
        center_a_sr_list.finishLoadMore()
    }

    //重新加载我的列表成功
    override fun showRequestMyTemSucceed(data: ArrayList<SingleTempBean>?) {
        center_a_sr_list.finishRefresh()
        // Each reload replaces the rows and builds a new adapter; a null result switches to the
        // no-data error view.
        arrays = data
        if (data != null) {
            adapter = AdapterCenter(this, data,userInfoBean!!)
                .apply {
                    setICenterAdapter(object : AdapterCenter.ICenterAdapter<SingleTempBean>{
                        //分享
                        override fun onShareListener(position: Int, itemData: SingleTempBean) {
                            // Share also records the position and bean, the same way delete does.
                            myPosition = position
                            deleteSucceedBean = itemData
                            // The item goes into a Bundle, which is then put into the intent under
                            // a second key; myCenterItemMenuClick uses the same two keys.
                            val bundle = Bundle().apply { putSerializable("SHARE DATA IS KEY", itemData) }
                            startActivity(Intent(applicationContext,ShareActivity::class.java).apply{putExtra("BEAN SHARE BEAN MYT EM", bundle)})
                        }
                        //删除
                        override fun onDeleteListener(position: Int, itemData: SingleTempBean) {
                            // The position recorded here is the one showDeleteMyTemSucceed removes
                            // once the server confirms.
                            myPosition = position
                            deleteSucceedBean = itemData
                            showCenterDeleteDialog(itemData)
                        }
                    })
                }
            center_list.layoutManager = LinearLayoutManager(this)
            center_list.adapter = adapter
        }else {
            showError(getString(R.string.center_a_no_data_title))
        }

    }

    // Own-list item picked last by share or delete.
    private var deleteSucceedBean : SingleTempBean? = null

    // Hospital variant: a new AdapterCenterHos on every reload, with row actions going through the
    // pull dialog instead of direct share and delete callbacks.
    override fun showRequestMyTemSucceed(data: ArrayList<DetailBean>?, type: String?) {
        center_a_sr_list.finishRefresh()
        hosArrays = data
        if (data != null) {
            hosAdapter = AdapterCenterHos(this, data, userInfoBean!!)
                .apply {
                    setICenterAdapter(object : AdapterCenterHos.ICenterAdapter<DetailBean> {
                        override fun itemMenuClick(position: Int, itemData: DetailBean) {
                            myPosition = position
                            hosbean = itemData
                            myCenterItemMenuClick(itemData)
                        }
                    })
                }
            center_list.layoutManager = LinearLayoutManager(this)
            center_list.adapter = hosAdapter
        }else {
            showError(getString(R.string.center_a_no_data_title))
        }

    }

    override fun showDeleteMyTemFailed(res: Int) {
        // checkFailedCode turns the numeric code into text that is appended to the delete_fail
        // string.
        showMyToast(getString(R.string.delete_fail)+res.checkFailedCode(this))
    }

    override fun showDeleteMyTemFailed(res: String?) {
        showMyToast(getString(R.string.delete_fail)+ if (res!=null) res.checkFailedString(this) else null)
    }

    override fun showLoadDataFail(msg: String?) {
        showMyToast( if (msg!=null) msg.checkFailedString(this) else null)
        center_a_sr_list.finishLoadMore()
    }

    override fun showLoadDataFail(res: Int) {
        showMyToast(res.checkFailedCode(this))
        center_a_sr_list.finishLoadMore()
    }

    // Header statistics failures are only logged; the counters keep their previous text.
    override fun getStaticFail(code: Int) {
        UtilsLogs.d("TAG",code.toString())
    }

    override fun getStaticFail(msg: String?) {
        UtilsLogs.d("TAG",msg)
    }

    // Both numeric failures show the text produced by checkFailedCode in a toast.
    override fun qMeasFail(res: Int) {
        showCenterToast(res.checkFailedCode(this))
    }

    override fun qPatSummaryFail(res: Int) {
        showCenterToast(res.checkFailedCode(this))
    }

    override fun showDeleteMyTemSucceed() {
        // With the initial -1 still stored, no row is removed and the delete_fail toast appears
        // instead.
        if (myPosition == null || myPosition != -1) {
            // The SharedPreferences flag "SP_IS_HOS_SERVER_KEY" decides which adapter owns the
            // row. Only the own-list branch posts "VIEW_MODEL_DELETE_CENTER_DATA_K" on the
            // "VIEW_MODEL_DATA_STATE_K" LiveEventBus channel, for any observers of that channel.
            if (!SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY",false)) {
                adapter!!.removeItem(myPosition!!)
                LiveEventBus.get("VIEW_MODEL_DATA_STATE_K",String::class.java).post(
                    "VIEW_MODEL_DELETE_CENTER_DATA_K"
                )
            }else{
                hosAdapter!!.removeItem(myPosition!!)
            }
        }else{
            showMyToast(getString(R.string.delete_fail))
        }
    }

    // Each menu button dismisses the pull dialog first. Delete opens the confirmation dialog;
    // share opens ShareActivity with the same extras as onShareListener.
    private fun myCenterItemMenuClick(data: SingleTempBean) {
        CenterMyPullDialog.show(this, object : CenterMyPullDialog.ICenterMyPull{

            override fun deleteClick(dialog: Dialog, view: View) {

                dialog.dismiss()
                showCenterDeleteDialog(data)
            }

            override fun shareClick(dialog: Dialog, view: View) {

                dialog.dismiss()
                val bundle = Bundle().apply {
                    putSerializable("SHARE DATA IS KEY", data)
                }
                startActivity(Intent(applicationContext, ShareActivity::class.java).apply{putExtra("BEAN SHARE BEAN MYT EM", bundle)})
            }
        })
    }

    // The hospital menu passes true to CenterMyPullDialog.show. Its share button only dismisses
    // the dialog.
    private fun myCenterItemMenuClick(data: DetailBean) {
        CenterMyPullDialog.show(this, object : CenterMyPullDialog.ICenterMyPull{

            override fun deleteClick(dialog: Dialog, view: View) {

                dialog.dismiss()
                showCenterDeleteDialog(data)
            }

            override fun shareClick(dialog: Dialog, view: View) {

                dialog.dismiss()
            }
        },true)
    }


    // Hospital row picked last through the item menu.
    private var hosbean : DetailBean? = null


    // The parameter is typed Any so one dialog serves both row types. Confirm checks the runtime
    // type: a SingleTempBean is deleted by its datetime, and a DetailBean by a BeanDMeas built
    // from its datetime, department and bed. For any other type no request is sent, but the dialog
    // is still dismissed.
    private fun showCenterDeleteDialog(data: Any?) {
        val deletetitle = getString(R.string.center_dialog_delete_title)
        MyCustomDialog.simpleDiaLoginShow(this,deletetitle,object : MyCustomDialog.OnSimpleListener{
            override fun confirmListener(dialog: Dialog, view: View) {
                when(data) {
                    is SingleTempBean -> {
                        presenter?.requestDeleteMyTem(data.datetime)
                    }
                    is DetailBean -> {
                        presenter?.requestDeleteMyTem(BeanDMeas(data.datetime, data.patLoc.dep,data.patLoc.bed))
                    }
                }
                dialog.dismiss()
            }

            override fun cancelListener(dialog: Dialog, view: View) {
                super.cancelListener(dialog, view)
            }
        })
    }

    //------------------我的列表
    private fun initMyList() {
        //初始化数据
        presenter?.requestMyList()
        // The own profile comes from SharedPreferences under "userInfo". The nickname falls back
        // from nick to phone to weixin, and then to a fixed placeholder.
        val beanLogin = SpUtils.getData("userInfo",OtherUserBean::class.java)
        Glide.with(this).load(beanLogin?.head).into(center_head)
        center_nick.text = beanLogin?.nick ?: beanLogin?.phone ?: beanLogin?.weixin ?:"未设置昵称"

        userInfoBean = beanLogin

        val contentTitle = getString(R.string.center_a_head_follow_title)
        changeCenterAFollowTitle(contentTitle)
        val contentTitle2 = getString(R.string.center_a_attention_title)
        changeCenterAFollowerTitle(contentTitle2)

        // Own-list mode turns on both gestures; showing another user's list turns them off again.
        center_a_sr_list.setEnableLoadMore(true)
        center_a_sr_list.setEnableRefresh(true)

        presenter?.requestMyStatic()

        //下拉刷新
        center_a_sr_list.setOnRefreshListener{
            // Refresh reloads both the statistics and the list, then ends the animation at once;
            // the result callbacks also call finishRefresh.
            presenter?.requestMyStatic()
            presenter?.requestMyList()
            center_a_sr_list.finishRefresh()

        }
        //上拉加载更多
        center_a_sr_list.setOnLoadMoreListener{
            // Paging uses the datetime of the last loaded item as cursor. With an unset or empty
            // list nothing is requested and the footer stops at once.
            if (arrays != null && arrays!!.size>0){
                presenter?.requestLoadMyData(arrays!!.last().datetime)
            } else center_a_sr_list.finishLoadMore()
        }
    }
    //-----------医院列表
    private fun initMyList(string : String) {
        //初始化数据
        val beanLogin = SpUtils.getData("SP_LOGIN_DATA", BeanLoginACB::class.java)
        // The first query uses a BeanQMeasCommiter built with default arguments; refresh sends the
        // same query again.
        presenter?.qMeas(BeanQMeasCommiter())
        userInfoBean = beanLogin?.detail
        center_nick.text = beanLogin?.detail?.name ?: "未设置昵称"
        val contentTitle = getString(R.string.center_a_head_follow_title)
        changeCenterAFollowTitle(contentTitle)
        val contentTitle2 = getString(R.string.center_a_attention_title)
        changeCenterAFollowerTitle(contentTitle2)

        center_a_sr_list.setEnableLoadMore(true)
        center_a_sr_list.setEnableRefresh(true)

        // Seeds the cursor from the pinned patient list in SharedPreferences, so load-more can
        // page before any server page has arrived.
        hosArrays = SpUtils.getDataList("HOS_PAT_PIN",DetailBean::class.java) as ArrayList<DetailBean>
        //下拉刷新
        center_a_sr_list.setOnRefreshListener{
            presenter?.qMeas(BeanQMeasCommiter())
            center_a_sr_list.finishRefresh()
        }
        //上拉加载更多
        center_a_sr_list.setOnLoadMoreListener{
            if (hosArrays != null && hosArrays!!.size>0){
                // Pages by the datetime of the last hospital row, with 5 as the second argument.
                // For example, if the last row's datetime is T, the presenter receives
                // BeanQMeasCommiter(T, 5).
                val lastMoreCom = hosArrays!!.last().datetime
                presenter?.requestLoadMyData(BeanQMeasCommiter(lastMoreCom, 5))
            }
            // The footer is finished right after the request is sent, whether or not a cursor
            // existed.
            center_a_sr_list.finishLoadMore()
        }
    }


    // The other user opened from a QStarsBean or from push extras; its count and score feed the
    // header counters.
    private var qStarsBean : QStarsBean.DetailBean? = null

    override fun showRequestOtherListSuc(data: ArrayList<SingleTempBean>) {
        // Clearing the own rows removes the load-more cursor, and both gestures are disabled
        // below.
        arrays = null
        // The follower counter shows the QStarsBean count and the follow counter shows its score.
        changeCenterAFollowerValue(qStarsBean?.count.toString())
        changeCenterAFollowValue(qStarsBean?.score.toString())

        // A local adapter with no share or delete listeners, so rows of another user have no row
        // actions here.
        val adapter = AdapterCenter<SingleTempBean>(this, data,userInfoBean!!)
        center_list.layoutManager = LinearLayoutManager(this)
        center_a_sr_list.setEnableLoadMore(false)
        center_a_sr_list.setEnableRefresh(false)
        center_list.adapter = adapter
    }

    // The first entry supplies the nickname, the adapter user info and summary, and both header
    // counters are blanked. This reads index 0, so the list needs at least one entry.
    override fun showRequestOtherListSuc(data: ArrayList<DetailBean>?, type: String?) {
        hosArrays = null
        center_nick.text = data?.get(0)?.name
        userInfoBean = data?.get(0)

        summary = if (data!=null) data[0] else null
        changeCenterAFollowerValue("")
        changeCenterAFollowValue("")

        val adapter = AdapterCenterHos<DetailBean>(this, data,userInfoBean!!)
        center_list.layoutManager = LinearLayoutManager(this)
        center_a_sr_list.setEnableLoadMore(false)
        center_a_sr_list.setEnableRefresh(false)
        center_list.adapter = adapter
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getBundle(intent)
    }

    private fun getBundle(intent: Intent?) {
        // With no bundle under this key, the else branch shows a toast and closes the screen.
        val bundle = intent?.getExtras()?.getBundle("bundle attentionadapter to center")
        if (bundle != null) {
            state = bundle.getInt("select type key")
            when(bundle.getInt("select type key")){
                // 12605 opens the own list. 2003181026 opens the hospital list; its "hos" argument
                // only selects the String overload.
                12605 ->{
                    initMyList()
                }
                2003181026 -> {
                    initMyList("hos")
                }
                12604 -> {
                    // Shows the passed user's avatar and nickname; with a null nickname and uoid
                    // 42, the nick reads 小伴42.
                    val data = bundle.getSerializable("QStarsBean Key") as QStarsBean.DetailBean
                    Glide.with(this).load(data.head).apply(getGlideOptions())
                        .into(center_head)

                    center_nick.text = data.nickname ?:"小伴"+data.uoid
                    userInfoBean = data
                    qStarsBean = data
                    val contentTitle = getString(R.string.center_a_head_follow_title)
                    changeCenterAFollowTitle(contentTitle)
                    val contentTitle2 = getString(R.string.center_a_head_follower_title)
                    changeCenterAFollowerTitle(contentTitle2)
                    //level为100时显示描述
                    if (data.level != 100) changeCenterADesc("")
                    else changeCenterADesc(getString(R.string.center_a_head_other_desc))
                    //初始化数据
                    presenter?.requestOtherList(data.uoid)
                    //刷新数据
                    center_a_sr_list.setOnRefreshListener{
                        //下拉刷新
                        presenter?.requestOtherList(data.uoid)
                    }
                }
                // Push entry: builds a minimal QStarsBean from the extras (head, markId,
                // nickname). It requests the list only when a uoid is present and sets no refresh
                // listener.
                20417 -> {
                    val uoid = bundle.getString("Jpush uoid")
                    val head = bundle.getString("jpush head")
                    val nick = bundle.getString("jpush nick")
                    qStarsBean = QStarsBean.DetailBean().apply {
                        this.head = head
                        markId = uoid
                        nickname = nick
                    }
                    userInfoBean = qStarsBean
                    val contentTitle = getString(R.string.center_a_head_follow_title)
                    changeCenterAFollowTitle(contentTitle)
                    val contentTitle2 = getString(R.string.center_a_head_follower_title)
                    changeCenterAFollowerTitle(contentTitle2)

                    Glide.with(this).load(head).apply(getGlideOptions())
                        .into(center_head)
                    center_nick.text = nick ?:"小伴"+uoid
                    uoid?.apply {
                        presenter?.requestOtherList(this)
                    }
                }
                // Patient summary: a missing patient id is sent as an empty string, with 200 as
                // the second argument; refresh repeats the same query.
                200317 -> {
                    val patin = bundle.getString("BUNDLE_QHOSBEAN_KEY")
                    presenter?.qPatSummary(BeanQPatSummary(patin ?: "", 200))
                    //刷新数据
                    center_a_sr_list.setOnRefreshListener{
                        //下拉刷新
                        presenter?.qPatSummary(BeanQPatSummary(patin ?: "", 200))
                    }
                }
            }
        }else{
            showCenterToast("请求错误")
            finish()
        }
    }

    override fun showCenterToast(str: String) {
        showMyToast(str)
    }

    // Fills the follow counter from score and the follower counter from concern.
    override fun setStatic(bean: QStaticBean) {
        center_a_sr_list.finishRefresh()
        changeCenterAFollowValue(bean.detail.score.toString())
        changeCenterAFollowerValue(bean.detail.concern.toString())
    }

    // Both string failures show the same fixed toast and ignore the message they receive.
    override fun qMeasFail(erro: String?) {
        showCenterToast("获取数据失败")
    }

    override fun qPatSummaryFail(error: String?) {
        showCenterToast("获取数据失败")
    }

    // Closes the screen; it takes a View so it fits a click handler signature.
    fun centerExit(view: View){finish()}

    override fun onDestroy() {
        super.onDestroy()
        // When the screen came from push data and ActivityCollector lists no activity whose simple
        // class name is "ActivityMain", this starts ActivityMain with BUNDLE_SINGLE_MEASURE set to
        // true.
        if (!ActivityCollector.activityList.any { it.javaClass.simpleName == "ActivityMain" } && state == 20417) {
            startActivity(Intent(this,ActivityMain::class.java).putExtra("BUNDLE_SINGLE_MEASURE",true))
        }
    }

    //---------------------信息处理方法

    //设置描述
    private fun changeCenterADesc(str : String){center_a_head_desc.text = str}
    // The header has two title/value pairs, follow and follower; the setups set the titles and the
    // result callbacks set the values.
    private fun changeCenterAFollowTitle(str : String){center_a_head_follow_title.text = str}
    private fun changeCenterAFollowValue(str : String){center_a_head_follow_value.text = str}
    private fun changeCenterAFollowerTitle(str : String){center_a_head_follower_title.text = str}
    private fun changeCenterAFollowerValue(str : String){center_a_head_follower_value.text = str}


}
