/*
 * Shows one patient's temperature readings as a swipeable list and a line chart, with data fetched
 * through the presenter. getBundle reads the patPin from the launching intent and requests 20
 * summary records tagged INIT. Each qPat*Suc callback then builds a new adapter, rewires the list
 * and swipe-refresh listeners, and redraws the chart through setAxisValue. setAxisValue sorts the
 * list it is given newest-first in place, so arrays.last() is the oldest held reading, which
 * load-more sends to the presenter. Deleting a row goes through a swipe menu, a confirm dialog and
 * the presenter's dMeas, ending in dMeasSuc.
 */
package com.dravivex.cherry.ui.activity.center

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterAttentionHos
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ContractHosCenter
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.linechartmanager.HosLineChartUtils
import com.dravivex.cherry.dbutils.mytem.MyTemMarketView
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.getStringToDate
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.presenter.main.PresenterHosCenter
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import kotlinx.android.synthetic.main.activity_hos_center.*
import java.text.SimpleDateFormat
import java.util.Locale

class ActivityHosCenter: BaseActivity<ContractHosCenter.CenterAView,ContractHosCenter.CenterAModel,ContractHosCenter.CenterAPresenter>(),ContractHosCenter.CenterAView{
    private var marker: MyTemMarketView?=null
    private var lineChartManager:HosLineChartUtils?=null
    /**
     * Set only when the bundle holds a non-empty id; every later query returns early or is skipped
     * while it is null.
     */
    private var patPin: String? = null
    /**
     * Points at the same list object the chart was last drawn from, so it shares setAxisValue's
     * in-place sort.
     */
    private var arrays: ArrayList<BeanSummaryCB.DetailBean>? = null
    private var adp:AdapterAttentionHos?=null
    companion object {
        /**
         * Tags passed as the second argument of qPatSummary to mark which kind of request is being
         * made.
         */
        var INIT = 0
        var LOAD = 1
        var REFRESH = 2
        var DAY = 3
        fun start(context:Context,extra:Bundle) {
            // The extra key must match the one getBundle reads, or the screen opens with no
            // patient.
            var intent = Intent(context,ActivityHosCenter::class.java).putExtra("bundle attentionadapter to center",extra)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hos_center)
        // Only the bundle is read here; list listeners are wired later, once the first query
        // succeeds.
        initData()

    }
    override fun showLoading() {
        showProgressDialog("loading")
    }
    override fun hideLoading() {
        hideProgressDialog()
    }
    private fun initData() {
        getBundle()
    }
    private fun initList() {
        hos_center_a_sr_list.setOnLoadMoreListener {
            // Load-more needs a last record to anchor on, so an empty or missing list stops here
            // with a toast.
            if (arrays==null || arrays!!.size<=0 || patPin==null) {
                showMyToast("此病患没有登记数据")
                return@setOnLoadMoreListener
            }
            // Sends the datetime of the oldest held reading with a count of 5; a returned record
            // with that same datetime is dropped in qPatSummarySucLoad.
            presenter?.qPatSummary(BeanQPatSummary(patPin!!,5,arrays!!.last().datetime),LOAD)
        }
        hos_center_a_sr_list.setOnRefreshListener {
            if (patPin==null)
                return@setOnRefreshListener
            presenter?.qPatSummary(BeanQPatSummary(patPin!!,20),REFRESH)
        }
    }
    private fun getBundle() {
        with (intent.extras?.getBundle("bundle attentionadapter to center")?.getString("BUNDLE_QHOSBEAN_KEY")) {
            // A null or empty id shows a toast and sends no request, so the list stays empty and
            // initList never runs.
            if (this == null || this == "") {
                showMyToast("此病患携带的PatPin为空")
            }else {
                patPin = this
                presenter?.qPatSummary(BeanQPatSummary(this,20),INIT)
            }
        }
    }
    private fun initListDayClick() {
        //查询所选记录当天一整天的数据
        hos_center_list?.adapter = null
        hos_center_list?.setOnItemClickListener {view, position ->
            //转换时间
            var k = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(arrays?.get(position)?.datetime).run {
                (this+" 00:00:00") to (this+" 23:59:59")
            }
            if (patPin==null)
                return@setOnItemClickListener
            // The DAY tag sends the result to qPatDaySuc, which replaces the list with that day's
            // readings.
            presenter?.qPatSummary(BeanQPatSummary(patPin!!,k.first.getStringToDate(),k.second.getStringToDate()),DAY)
        }
    }
    /**
     * Only load-more is finished here; an error string is mapped through checkFailedString before
     * the toast.
     */
    override fun qPatSummaryFailLoad(error: String?) {
        hos_center_a_sr_list?.finishLoadMore()
        showMyToast(error?.run {
            checkFailedString(this@ActivityHosCenter)
        })
    }
    /**
     * Finishes both load-more and refresh and shows the raw message.
     */
    override fun qPatSummaryFail(error: String?) {
        hos_center_a_sr_list?.finishLoadMore()
        hos_center_a_sr_list?.finishRefresh()
        showMyToast(error)
    }
    /**
     * A numeric code is mapped to text through checkFailedCode; a null code gives a null toast.
     */
    override fun qPatSummaryFail(error: Int?) {
        hos_center_a_sr_list?.finishLoadMore()
        showMyToast(error?.run {
            checkFailedCode(this@ActivityHosCenter)
        })
    }
    /**
     * Handles the INIT result: row taps highlight a point on the chart, and the swipe delete menu
     * and refresh/load listeners are installed.
     */
    override fun qPatSummarySuc(bean: BeanSummaryCB) {
        setAxisValue(bean.detail)
        arrays = bean.detail
        adp = AdapterAttentionHos(this,bean.detail)
        // The listener captures bean.detail, which setAxisValue has just sorted newest-first.
        hos_center_list?.setOnItemClickListener {view, position ->
            lineChartHighLight(bean.detail,position)
        }
        hos_center_list?.layoutManager = LinearLayoutManager(this)
        initSwipeDelete()
        initList()
        hos_center_list?.adapter = adp
    }
    /**
     * Handles the REFRESH result; unlike INIT, row taps now open a single-day query instead of a
     * chart highlight.
     */
    override fun qPatRefreshSuc(bean: BeanSummaryCB) {
        hos_center_a_sr_list?.finishRefresh()
        setAxisValue(bean.detail)
        arrays = bean.detail
        adp = AdapterAttentionHos(this,bean.detail)
        hos_center_list?.layoutManager = LinearLayoutManager(this)
        initList()
        initListDayClick()
        hos_center_list?.adapter = adp
    }
    override fun qPatSummarySucLoad(bean: BeanSummaryCB) {
        hos_center_a_sr_list?.finishLoadMore()
        if (adp != null) {
            //去掉与当前最后一条时间相同的数据
            val list = bean.detail.filterTo(ArrayList<BeanSummaryCB.DetailBean>()) {
                it.datetime != arrays!!.last().datetime
            }
            if (list.size > 0) {
                adp!!.loadData(list)
                // Takes the adapter's merged list so the next load-more anchors on its last item
                // after setAxisValue sorts it.
                arrays = adp!!.dataList!!
                setAxisValue(adp!!.dataList!!)
            } else {
                showMyToast(getString(R.string.nomore))
            }
        } else {
            showMyToast("数据异常")
        }
    }
    /**
     * Handles the DAY result: taps and load-more only show a hint, while the refresh listener set
     * by initList still returns to the 20-record overview.
     */
    override fun qPatDaySuc(bean: BeanSummaryCB) {
        arrays = bean.detail
        adp = AdapterAttentionHos(this,bean.detail)
        hos_center_list?.adapter = null
        hos_center_list.setOnItemClickListener {view, i ->
            showMyToast("下拉返回总览")
        }
        hos_center_a_sr_list?.setOnLoadMoreListener {
            showMyToast("下拉返回总览")
            hos_center_a_sr_list.finishLoadMore()
        }
        hos_center_list?.layoutManager = LinearLayoutManager(this)
        hos_center_list?.adapter = adp
        // "HH.mm" makes the x value hour.minute, e.g. 14:05 becomes 14.05f.
        setAxisValue(bean.detail,SimpleDateFormat("HH.mm", Locale.CHINA))
    }
    override fun dMeasFail(error: String?) {
        showMyToast("删除数据失败,原因:${error?.run { checkFailedString(this@ActivityHosCenter) }}")
    }
    override fun dMeasFail(error: Int) {
        showMyToast("删除数据失败,原因:${error.checkFailedCode(this@ActivityHosCenter)}")
    }
    /**
     * The position comes from the swipe menu via the confirm dialog.
     */
    override fun dMeasSuc(position:Int) {
        showMyToast("删除数据成功")
        adp?.deleteData(position)
        arrays = adp?.dataList
        // Throws if no adapter exists, since arrays would then be null.
        setAxisValue(arrays!!)
    }

    override fun createPresenter(): PresenterHosCenter {
        return PresenterHosCenter()
    }

    private fun initSwipeDelete() {
        hos_center_list?.setSwipeMenuCreator(SwipeMenuCreator { leftMenu, rightMenu, viewType ->
                    val addItem = SwipeMenuItem(this).apply {
                        setText("删除")
                        setTextColor(Color.WHITE)
                        setBackgroundColor(Color.RED)
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        // Width is in pixels.
                        setWidth(200)
                    }
                    rightMenu.addMenuItem(addItem)
                })
        hos_center_list.setOnItemMenuClickListener(OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            //bean创建
            showCenterDeleteDialog(adp?.dataList?.get(adapterPosition)!!,adapterPosition)
        })
        //移动事件监听
        hos_center_list.setOnItemMoveListener(object : OnItemMoveListener {
            // Only logs and returns true; the list order is not changed here.
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                UtilsLogs.d("TAG","asdadasdad")
                return true
            }
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {

            }

        })

    }
    private fun showCenterDeleteDialog(data:BeanSummaryCB.DetailBean,position: Int) {
        MyCustomDialog.simpleDiaLoginShow(this,getString(R.string.center_dialog_delete_title),object :
                MyCustomDialog.OnSimpleListener {
            override fun confirmListener(dialog: Dialog, view: View) {
                // The record is identified to the presenter by its datetime plus its department
                // and bed.
                presenter?.dMeas(BeanDMeas(data.datetime,data.patLoc.dep,data.patLoc.bed),position)
                dialog.dismiss()
            }
        })
    }
    /**
     * Replaces the marker and chart helper on each call; lineChartHighLight reuses the helper
     * stored here, so this must run first. Month, day and hour collapse into one float, e.g. hour
     * 08 gives .08 after the point. An empty list gives an empty 0..-1 loop and a chart with no
     * points.
     */
    private fun setAxisValue(dataList: ArrayList<BeanSummaryCB.DetailBean>, ft:SimpleDateFormat = SimpleDateFormat("MMdd.HH", Locale.CHINA)) {
        marker = MyTemMarketView(this, R.layout.layout_mytem_market)
        hos_center_line_chart.marker = marker
        lineChartManager = HosLineChartUtils(hos_center_line_chart)
        lineChartManager!!.apply {
            val xAxisValues = ArrayList<Float>()
            val yAxisValues = ArrayList<Float>()
            //按时间升序
            if (dataList.size>1)
                // The sort mutates the caller's list: ascending for plotting, then back to
                // descending so adapters and arrays see newest-first.
                dataList.sortBy {
                    it.datetime
                }
            var c = dataList.size - 1
            for (i in 0..c) {
                val y: Float = dataList[i].data.toFloat()
                yAxisValues.add(y)
                val xx = ft.format(dataList[i].datetime).toFloat()
                xAxisValues.add(xx)
            }
            //按时间降序
            if (dataList.size>1)
                dataList.sortByDescending {
                    it.datetime
                }
            val c1 = ContextCompat.getColor(this@ActivityHosCenter,R.color.colorOrange0)
            showLineChart(xAxisValues, yAxisValues, "time",c1 )
            setDescription("温度")
            hos_center_line_chart.setLogEnabled(true)
        }
    }
    /**
     * Redraws the same series and passes the x/y of the record at position, which indexes the list
     * after its descending sort, to be drawn in the primary color.
     */
    private fun lineChartHighLight(dataList: ArrayList<BeanSummaryCB.DetailBean>,position: Int) {
        val ft = SimpleDateFormat("MMdd.HH", Locale.CHINA)
        lineChartManager!!.apply {
            val xAxisValues = ArrayList<Float>()
            val yAxisValues = ArrayList<Float>()
            //按时间升序
            if (dataList.size>1)
                dataList.sortBy {
                    it.datetime
                }
            var c = dataList.size - 1
            for (i in 0..c) {
                val y: Float = dataList[i].data.toFloat()
                yAxisValues.add(y)
                val xx = ft.format(dataList[i].datetime).toFloat()
                xAxisValues.add(xx)
            }
            //按时间降序
            if (dataList.size>1)
                dataList.sortByDescending {
                    it.datetime
                }
            val c1 = ContextCompat.getColor(this@ActivityHosCenter,R.color.colorOrange0)
            val c2 = ContextCompat.getColor(this@ActivityHosCenter,R.color.colorPrimary)
            val x1:Float = ft.format(dataList[position].datetime).toFloat()
            val y1:Float = dataList[position].data.toFloat()
            showLineChart(xAxisValues, yAxisValues, c1,c2,x1,y1)
            hos_center_line_chart.setLogEnabled(true)
        }
    }
    /**
     * Logs the clicked view's id and closes the screen.
     */
    fun centerExit(view: View) {
        UtilsLogs.d("TAG_",view.id.toString())
        finish()
    }
}
