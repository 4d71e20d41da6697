/*
 * Shows one of two follow lists, chosen by an integer in a nested intent bundle, and lets each row
 * be removed. getBundle sets the query path, delete path, adapter type and toast texts, then asks
 * the presenter for the list. The requestFansList callbacks either fill the RecyclerView through
 * setAdapter or show the shared error and empty panel. A row's delete click sends its id and
 * position to removeSubscribe, and removeSubscribeSuc removes that position from the adapter.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.kaopiz.kprogresshud.KProgressHUD
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterDataList
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.SubScribeContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean
import com.dravivex.cherry.presenter.main.mine.SubScribePresenter

import kotlinx.android.synthetic.main.activity_mine_data_list.*

/**
 *  显示我关注的或关注我的数据列表
 */
class DataListActivity:BaseActivity<SubScribeContract.SubScribeView, SubScribeContract.SubScribeModel, SubScribeContract.SubScribePresenter>(), SubScribeContract.SubScribeView{

    /** 初始化对象  */
    private var dataList:ArrayList<QConcernAndQSubscriberBean.DetailBean>? = null
    // Built only after a non-empty list arrives, so adapter?.clearAllData in showError does
    // nothing if the first load fails.
    private var adapter: AdapterDataList? = null
    // Holds the dialog passed up by the latest delete click so that onDestroy can dismiss it.
    private var myDialog: Dialog? = null
    // postDeleteUrl, adapterType and myUrl are set together in getBundle and stay null if no known
    // list type arrives; the later !! reads of myUrl and adapterType depend on one branch having
    // run.
    private var postDeleteUrl:String? = null
    private var adapterType:String? = null
    private var myUrl:String? = null
    private val tag = "TAG_DATA_LIST"
    // Toast texts for the delete outcome, chosen per list type in getBundle and empty until then.
    private var deleteSucceed = ""
    private var deleteFailed = ""
    private var progress: KProgressHUD? =null

    /** 创建并初始化变量  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_data_list)
        Api28DisPlay()
        progress = KProgressHUD.create(this)
        //获取表单传递过来的Bundle值
        getBundle()
    }

    /** 获取传递过来的Bundle值  */
    private fun getBundle(){
        // Without the nested "Bundle Mine" bundle nothing is set and no request is sent.
        val bundle = intent.extras?.getBundle("Bundle Mine")
        if (bundle != null){
            // getInt returns 0 for a missing key, which matches neither branch, so the screen
            // stays unconfigured.
            val type = bundle.getInt("bundle mine attention list")
            //我关注的
            when (type) {
                // Each branch pairs a query path with its delete path, so rows listed from
                // q-concern are removed through d-concern.
                12586 -> {
                    myUrl = "q-concern"
                    initToolbar(getString(R.string.data_list_a_attention_list_title))
                    presenter?.requestFansList(myUrl!!)
                    postDeleteUrl = "d-concern"
                    adapterType = "ここわSub Data Listです"
                    deleteSucceed = getString(R.string.data_list_adapter_cancel_subscriber_succeed)
                    deleteFailed = getString(R.string.data_list_adapter_cancel_subscriber_failed)
                }//关注我的
                // Mirrors the first branch with the q-subscriber and d-subscriber pair and the
                // fans texts.
                12598 -> {
                    myUrl = "q-subscriber"
                    initToolbar(getString(R.string.data_list_a_fans_list_title))
                    presenter?.requestFansList(myUrl!!)
                    postDeleteUrl = "d-subscriber"
                    adapterType = "ここわFans Data Listです"
                    deleteSucceed = getString(R.string.data_list_adapter_cancel_fans_succeed)
                    deleteFailed = getString(R.string.data_list_adapter_cancel_fans_failed)
                }
            }
        }
    }


    /**
     * 初始化Toolbar,设置标题和返回按钮
     * @param title toolbar上的标题文字
     */
    private fun initToolbar(title:String){
        (findViewById<View>(R.id.my_data_list_a_toolbar).findViewById<TextView>(R.id.toolbar_title)).text =title
        with((findViewById<View>(R.id.my_data_list_a_toolbar).findViewById<ImageView>(R.id.toolbar_layout_iv_exit))){
            this.visibility = View.VISIBLE
            this.setOnClickListener {
                finish()
            }
        }
    }


    /**
     * 接口请求回调
     */

    override fun requestFansError(error: String) {
        // The text error and the numeric code are each turned into a message by the global
        // checkFailed extensions, then shown in the panel.
        showError(error.checkFailedString(this))

    }
    override fun requestFansListFail(code: Int) {
        showError(code.checkFailedCode(this))
    }

    override fun requestFansListSuc(listArray: ArrayList<QConcernAndQSubscriberBean.DetailBean>?) {
        // A null list and an empty list both count as no data, so a response with 0 rows shows the
        // empty panel rather than an error.
        if (listArray != null && listArray.size > 0){
            hideError()
            // Each successful load builds a fresh adapter instead of updating the old one.
            dataList = listArray
            setAdapter(dataList!!)
        }else{
            showNoData()
        }
    }


    /**
     * 设置RecyclerView的适配器
     */
    private fun setAdapter(listArray: ArrayList<QConcernAndQSubscriberBean.DetailBean>){
        // The listener captures listArray, so position indexes the list this adapter was created
        // with.
        adapter = AdapterDataList(this, listArray ,adapterType!!,object : AdapterDataList.OnDeleteClick {
            override fun onDeleteClick(
                view: View,
                position: Int,
                dialog: Dialog,
                diaView: View
            ) {
                myDialog = dialog
                // An unset delete path is sent as an empty string; the dialog goes to the
                // presenter along with the row id and position.
                presenter?.removeSubscribe(postDeleteUrl?:"",listArray[position].id,position,dialog)
            }

        })
        my_data_list_a_rc_list.layoutManager = LinearLayoutManager(this)
        my_data_list_a_rc_list.adapter = adapter
    }

    /**
     * 显示错误提示
     */
    private fun showError(errorMessage:String){
        // Clears rows from an earlier load so they do not stay visible behind the error panel.
        adapter?.clearAllData()
        my_data_list_a_ll_error.visibility = View.VISIBLE
        my_data_list_a_iv_error_image.setImageResource(R.mipmap.error_image)
        my_data_list_a_ll_error.setOnClickListener {
            presenter?.requestFansList(myUrl!!)
        }
        my_data_list_a_rrtv_error_text.text = errorMessage
    }
    /**
     * 显示暂时无数据
     */
    private fun showNoData(){
        my_data_list_a_ll_error.visibility = View.VISIBLE
        my_data_list_a_iv_error_image.setImageResource(R.mipmap.data_list_a_no_data_find_image)
        // The empty-state text follows the list type, and an unknown myUrl leaves the text null.
        val mText = when(myUrl){
            "q-concern" -> {
                getString(R.string.data_list_a_no_attention_data)
            }
            "q-subscriber" -> {
                getString(R.string.data_list_a_no_fans_data)
            }
            else -> null
        }
        my_data_list_a_rrtv_error_text.text = mText
    }
    /**
     * 隐藏错误提示
     */
    private fun hideError(){
        my_data_list_a_ll_error.visibility = View.GONE
    }

    override fun removeSubscribeSuc(position: Int) {
        UtilsToast.showToast(applicationContext, deleteSucceed)
        adapter?.removeItem(position)
    }

    override fun removeSubscribeFail(code: Int) {
        // Shows the fixed failure text first, then a second toast with the message derived from
        // the code.
        UtilsToast.showToast(applicationContext, deleteFailed)
        UtilsLogs.d(tag,"$code")
        UtilsToast.showToast(applicationContext, code.checkFailedCode(this))
    }

    override fun removeSubscribeError(error: String) {
        UtilsLogs.d(tag,error)
        UtilsToast.showToast(applicationContext, error.checkFailedString(this))
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog("")
    }

    override fun createPresenter(): SubScribeContract.SubScribePresenter {
        return SubScribePresenter()
    }


    override fun onDestroy() {
        // The pending delete dialog is dismissed before base teardown so it does not outlive the
        // activity's window.
        myDialog?.dismiss()
        super.onDestroy()
        //退出时发送用户信息状态事件
        LiveEventBus.get("VIEW_MODEL_USER_INFO_STATE", String::class.java).post("")

    }
}
