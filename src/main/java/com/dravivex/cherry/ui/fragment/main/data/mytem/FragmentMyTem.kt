/*
 * Shows a user's temperature readings as a one-row list and a line chart, from either the regular
 * or the hospital request, picked by a saved boolean flag. The presenter's success callbacks split
 * readings by type into buckets, and the chart then draws the first row's bucket limited to one
 * calendar day. Tapping the date icon asks the view model for a wider time range, while
 * linechartState cycles day, week, month, quarter, year and back to day. LiveEventBus login, data
 * and measurement events, plus pull-to-refresh, fire new requests. mFragmentView must be inflated
 * before any other method runs, because every view lookup goes through it.
 */
package com.dravivex.cherry.ui.fragment.main.data.mytem

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterMyTem
import com.dravivex.cherry.adapter.AdapterMyTemHos
import com.dravivex.cherry.base.BaseFragment
import com.dravivex.cherry.contract.main.data.mytem.MyTemFragmentContract
import com.dravivex.cherry.dbutils.InjectorUtil
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.dbutils.linechartmanager.BlueToolsLineChartManager
import com.dravivex.cherry.dbutils.mytem.MyTemMarketView
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.getMonthStartAndEndDate
import com.dravivex.cherry.global.getQuarterStartAndEndDate
import com.dravivex.cherry.global.getStringToDate
import com.dravivex.cherry.global.getTimeOfYearStart
import com.dravivex.cherry.global.getWeekStartandEndDate
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.offsetValue
import com.dravivex.cherry.global.unitTranslate1f0
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.presenter.main.data.mytem.PMyTem
import com.dravivex.cherry.ui.activity.center.ActivityCenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as the contract's view. The presenter (typed as PMyTem by createPresenter) runs qMeas and
 * requestMyTem and reports back through the two mRequestSucceed overloads, the qMeasFail overloads
 * and the loading hooks.
 */
class FragmentMyTem : BaseFragment<MyTemFragmentContract.MyTemFragmentView, MyTemFragmentContract.MyTemFragmentModel, MyTemFragmentContract.MyTemFragmentPresenter>(),MyTemFragmentContract.MyTemFragmentView {
    private val TAG = "TAG_Fragment_my_tem"
    /**
     * Assigned once in onCreateView. Since it is lateinit, any method that touches it before then
     * throws instead of returning null.
     */
    private lateinit var mFragmentView: View

    /**
     * An instance method, so a fragment must already exist to call it. It returns a new fragment
     * with an empty arguments bundle.
     */
    fun newInstance(): FragmentMyTem {
        val args = Bundle()
        val fragment = FragmentMyTem()
        fragment.arguments = args
        return fragment
    }

    /**
     * Goes through the same log-and-toast path that mRequestError uses.
     */
    override fun networkError() {
        showNetworkErrorView(getString(R.string.static_string_network_error))
    }

    /**
     * These three contract callbacks do nothing on this screen.
     */
    override fun loginNone() {
    }

    override fun requestData() {
    }

    override fun showRequestFailed() {
    }

    override fun createPresenter(): PMyTem {
        return PMyTem()
    }

    /**
     * Chart range states. Their numbers only need to be distinct. The cycle order in add() is DAY,
     * WEEK, MONTH, QUARTER, YEAR and back to DAY, which is not numeric order.
     */
    companion object {
        var MONTH: Int = 0
        var DAY: Int = 1
        var WEEK: Int = 2
        var QUARTER: Int = 3
        var YEAR: Int = 4
    }

    /**
     * Starts at DAY. The myData observer advances it on each range result, and both
     * mRequestSucceed paths for personal data set it back to DAY.
     */
    private var linechartState: Int = DAY
    /**
     * Null until the first chart is drawn, which is why every call uses ?. or comes after
     * setAxisValue. setAxisValue builds a new one on each call.
     */
    private var lineChartManager: BlueToolsLineChartManager? = null

    /**
     * Buckets filled by classify(): list1 holds types 1/101, list2 2/102, list3 3/103, list4
     * 4/104, and list1000 the remaining listed codes. sortList picks one of them for the chart.
     */
    private val list1 = ArrayList<SingleTempBean>()
    /**
     * Hospital readings of type 1 or 101, rebuilt on every hospital response.
     */
    private val hosList = ArrayList<BeanSummaryCB.DetailBean>()
    private val list2 = ArrayList<SingleTempBean>()
    private val list3 = ArrayList<SingleTempBean>()
    private val list4 = ArrayList<SingleTempBean>()
    private val list1000 = ArrayList<SingleTempBean>()

    /**
     * Only one of the two adapters is attached to the RecyclerView at a time. The last success
     * callback decides which.
     */
    private var adapter: AdapterMyTem? = null
    private var hosAdapter: AdapterMyTemHos? = null
    /**
     * Passed to every viewModel.selectMyData call. The data-state event sets it to true and
     * nothing in this class sets it back to false.
     */
    private var isDelete = false

    /**
     * Scoped to this fragment and built on first access, which is the first add() call.
     */
    val viewModel by lazy { ViewModelProviders.of(this, InjectorUtil.getMyDataRepositoryFactory()).get(MyDataViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned before refreshView() and initView(), since both read mFragmentView.
        mFragmentView =  inflater.inflate(R.layout.fragment_mytem, container, false)
        // Starts the pull-to-refresh animation. initView() then registers the listener that sends
        // the actual request.
        mFragmentView.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh).autoRefresh()
        refreshView()
        initView()
        return mFragmentView
    }

    /**
     * Wires the date icon to ask for a wider range ending at list[0].datetime, and observes the
     * view model's result. Each call adds another click listener and another observer.
     */
    private fun add(list: ArrayList<SingleTempBean>) {
        (mFragmentView.findViewById<ImageView>(R.id.mytem_f_iv_date)).setOnClickListener {
            // Does nothing when logged out or when the list is empty. mRequestSucceed relies on
            // this by passing an empty list when there is no data.
            if (MyApplication.loginStatus && list.size > 0) {
                val currentStartTime: Long
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                // The first reading's calendar day as yyyy-MM-dd. The range helpers turn it into a
                // start time for the enclosing period.
                val currentTime = dateFormat.format(list[0].datetime)

                // The request is for the range the state moves to next. Example: in DAY it asks
                // from the start of list[0]'s week up to list[0].datetime, and the observer below
                // then switches the state to WEEK.
                when {
                    linechartState == DAY -> {
                        currentStartTime = getWeekStartandEndDate(currentTime)
                        viewModel.selectMyData(currentStartTime, list[0].datetime, isDelete)
                    }
                    linechartState == WEEK -> {
                        currentStartTime = getMonthStartAndEndDate(currentTime)
                        viewModel.selectMyData(currentStartTime, list[0].datetime, isDelete)
                    }
                    linechartState == MONTH -> {
                        currentStartTime = getQuarterStartAndEndDate(currentTime)
                        viewModel.selectMyData(currentStartTime, list[0].datetime, isDelete)
                    }
                    linechartState == QUARTER -> {
                        // Only this branch ignores currentTime.
                        currentStartTime = getTimeOfYearStart()
                        viewModel.selectMyData(currentStartTime, list[0].datetime, isDelete)
                    }
                    linechartState == YEAR -> {
                        // Leaving YEAR goes back to a single day, from midnight of list[0]'s date
                        // up to its own timestamp.
                        currentStartTime = "$currentTime 00:00:00".getStringToDate()

                        viewModel.selectMyData(currentStartTime, list[0].datetime, isDelete)
                    }
                }
            }
        }


        // Runs after each selectMyData result. It advances linechartState one step, updates the
        // range title, and redraws the chart with the x pattern for the new state.
        viewModel.myData.observe(this, object : Observer<ArrayList<SingleTempBean>> {
            override fun onChanged(list: ArrayList<SingleTempBean>?) {
                // Week, quarter and year views keep month and day in the x pattern, since a week
                // can cross into the next month. Month drops the month, and day keeps only the time.
                var mPattrn: String = "MMddHH.mmss"
                // 切换到下一个时间范围
                when {
                    linechartState == DAY -> {
                        linechartState = WEEK
                        val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                        title.text = getString(R.string.week)
                        mPattrn = "MMddHH.mmss"
                    }
                    linechartState == WEEK -> {
                        linechartState = MONTH
                        val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                        title.text = getString(R.string.month)
                        mPattrn = "ddHH.mmss"
                    }
                    linechartState == MONTH -> {
                        linechartState = QUARTER
                        val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                        title.text = getString(R.string.quarter)
                    }
                    linechartState == QUARTER -> {
                        linechartState = YEAR
                        val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                        title.text = getString(R.string.year)
                    }
                    linechartState == YEAR -> {
                        linechartState = DAY
                        val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                        title.text = getString(R.string.day)
                        mPattrn = "HH.mmss"
                    }
                    else -> {
                        mPattrn = "HH.mmss"
                    }
                }
                // A null or empty result shows the insufficient-data view and keeps the current
                // chart manager.
                initMPALineChart(list, mPattrn)
                lineChartManager?.lineChartNotifyDataSetChanged()
            }
        })
    }

    /**
     * Registers pull-to-refresh and sends the first request: the hospital qMeas when the saved
     * flag is true, otherwise requestMyTem(QMeasBean(50)).
     */
    private fun initView() {
        setSmartrefreshEvent()
        if (SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
            presenter.qMeas(BeanQMeasCommiter())
        }else{
            presenter.requestMyTem(QMeasBean(50))
        }

        // INVISIBLE rather than GONE, so the history row keeps its layout space when logged out.
        if (MyApplication.loginStatus) {
            (mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_history)).visibility = View.VISIBLE
            (mFragmentView.findViewById<ImageView>(R.id.mytem_f_iv_history)).visibility = View.VISIBLE
        } else {
            (mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_history)).visibility = View.INVISIBLE
            (mFragmentView.findViewById<ImageView>(R.id.mytem_f_iv_history)).visibility = View.INVISIBLE
        }
    }

    /**
     * The count argument is ignored. It hides the chart (keeping its space) and shows the
     * placeholder layout.
     */
    override fun showInsufficientData(number: Int?) {
        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart).visibility = View.INVISIBLE
        mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart).visibility = View.VISIBLE
    }

    /**
     * Also detaches the list adapter, so no old rows stay visible after logout.
     */
    override fun showUnLogin() {
        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart).visibility = View.INVISIBLE
        mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart).visibility = View.VISIBLE
        mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list).adapter = null
    }

    /**
     * Logs twice and shows two toasts: the generic one from showNetworkErrorView, then one with
     * the error text.
     */
    override fun mRequestError(error: String) {
        UtilsLogs.d(TAG, error)
        showNetworkErrorView(error)
        UtilsToast.showToast(this.context, "请求异常,异常原因:$error")
        return
    }

    /**
     * Handles the personal-data response. An empty or null list shows the placeholder and an empty
     * list. Otherwise the readings are bucketed, the first one becomes the only row, and the chart
     * shows that row's type for one day.
     */
    override fun mRequestSucceed(list: ArrayList<SingleTempBean>?) {
        // A new empty local list that hides the list1 field. It is only used to give add()
        // something empty in the no-data branch.
        var list1 = ArrayList<SingleTempBean>()
        if (list == null || list.size == 0) {
            showInsufficientData(0)
            adapter = AdapterMyTem(this.context!!, list ?: ArrayList<SingleTempBean>())

            // The date icon stays inert, but the myData observer is still registered.
            add(list1)


            (mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list))?.layoutManager = LinearLayoutManager(this.context)
            mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)?.adapter = adapter
        } else {

            // add() takes the full list, so the date-icon ranges end at the raw list's first
            // timestamp, not at a bucket's.
            add(list)

            // Must run before sortList below, because sortList reads the buckets this fills.
            classify(list)

            // The adapter holds only list[0], so the single row always stands for the first
            // reading.
            adapter = AdapterMyTem(this.context!!, arrayListOf(list[0]))
            adapter?.setOnItemLongClickListener(object : AdapterMyTem.OnRecyclerItemLongListener {
                override fun onItemLongClick(view: View, position: Int) {
                    // Long-pressing the row opens ActivityCenter with a fixed select-type code in
                    // the bundle. Without a connection it only shows a toast.
                    if (isNetworkConnect) {
                        val bundle = Bundle()
                        bundle.putInt("select type key", 12605)
                        startActivity(Intent(this@FragmentMyTem.context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                    } else {
                        showToast(getString(R.string.no_network))
                    }
                }
            })

            (mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_history)).setOnClickListener {
                if (isNetworkConnect) {
                    if (MyApplication.loginStatus) {
                        val bundle = Bundle()
                        bundle.putInt("select type key", 12605)
                        startActivity(Intent(this.context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                    } else {
                        showToast(getString(R.string.unlogin_state))
                    }
                } else {
                    showToast(getString(R.string.no_network))
                }
            }
            (mFragmentView.findViewById<ImageView>(R.id.mytem_f_iv_history)).setOnClickListener {
                if (isNetworkConnect) {
                    if (MyApplication.loginStatus) {
                        val bundle = Bundle()
                        bundle.putInt("select type key", 12605)
                        startActivity(Intent(this.context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                    } else {
                        showToast(getString(R.string.unlogin_state))
                    }
                } else {
                    showToast(getString(R.string.no_network))
                }
            }


            // position is only passed to the adapter for highlighting. The chart always comes from
            // sortList(list, 0), and the state is set back to DAY, so the next date tap starts at
            // WEEK again.
            adapter?.setOnItemClickListener (object : AdapterMyTem.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    adapter?.updateSelectedPosition(position)
                    lineChartManager?.lineChartNotifyDataSetChanged()
                    initMPALineChart(sortList(list, 0))

                    val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
                    title.text = getString(R.string.day)
                    linechartState = DAY
                }
            })

            // The marker only needs attaching once here. The personal-data draw path does not
            // attach one itself.
            setMarket(mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart))
            //当前子控件布局是线性布局
            (mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list))?.layoutManager = LinearLayoutManager(this.context)

            mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)?.adapter = adapter

            // Highlights the only row before the chart is drawn for it.
            adapter?.updateSelectedPosition(0)

            // Notifies the previous manager, if there is one. initMPALineChart then replaces it
            // with a new one for the same chart.
            lineChartManager?.lineChartNotifyDataSetChanged()
            // Example: if list[0].type is 102, the chart shows list2's readings that fall on the
            // same calendar day as list2's first entry.
            initMPALineChart(sortList(list, 0))
            val title = mFragmentView.findViewById<TextView>(R.id.mytem_f_tv_date)
            title.text = getString(R.string.day)
            // Set after drawing, so the next date-icon tap moves from DAY to WEEK.
            linechartState = DAY
        }
    }

    /**
     * Handles the hospital response. hosList keeps types 1/101, and its first entry becomes the
     * only row. The chart is drawn only when that row is clicked.
     */
    override fun mRequestSucceed(list: ArrayList<BeanSummaryCB.DetailBean>?, hos: String) {
        var showList = ArrayList<BeanSummaryCB.DetailBean>()
        // Runs before addList, because addList reads hosList. A null list leaves hosList and
        // showList empty.
        classify(list, "")
        addList(hosList, showList, "")

        // When the list is empty, the adapter below is still created with an empty showList.
        if (list == null || list.size == 0) {
            showInsufficientData(0)
        }

        hosAdapter = AdapterMyTemHos(this.context!!, showList)
        hosAdapter?.setOnItemLongClickListener(object : AdapterMyTemHos.OnRecyclerItemLongListener {
            override fun onItemLongClick(view: View, position: Int) {
                if (isNetworkConnect) {
                    val bundle = Bundle()
                    // The raw, unfiltered response is saved under this key before ActivityCenter
                    // opens, presumably so the next screen can read it from there.
                    SpUtils.setDataList("HOS_PAT_PIN", list)
                    bundle.putInt("select type key", 2003181026)
                    startActivity(Intent(this@FragmentMyTem.context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
                } else {
                    showToast(getString(R.string.no_network))
                }
            }
        })

        (mFragmentView.findViewById<ImageView>(R.id.mytem_f_iv_history)).setOnClickListener {
            // Replaces any history-icon listener set by the personal-data path. The history text
            // keeps its old listener.
            if (isNetworkConnect) {
                val bundle = Bundle()
                SpUtils.setDataList("HOS_PAT_PIN", list)
                bundle.putInt("select type key", 2003181026)
                startActivity(Intent(this.context, ActivityCenter::class.java).putExtra("bundle attentionadapter to center", bundle))
            } else {
                showToast(getString(R.string.no_network))
            }
        }

        hosAdapter?.setOnItemClickListener(object : AdapterMyTemHos.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                hosAdapter?.updateSelectedPosition(position)
                lineChartManager?.lineChartNotifyDataSetChanged()
                // Click handling only exists while showList has a row. That row comes from
                // hosList, so hosList is non-empty when showDayData indexes it.
                initMPALineChart(sortList(showList, position))
            }
        })

        (mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list))?.layoutManager = LinearLayoutManager(this.context)

        // Takes the place of the personal-data adapter in the shared RecyclerView.
        mFragmentView.findViewById<RecyclerView>(R.id.mytem_f_rv_data_list)?.adapter = hosAdapter

    }


    override fun showLoading() {
        this.showProgressDialog("loading")
    }

    /**
     * Also ends the pull-to-refresh animation, so a request started from autoRefresh stops
     * spinning once loading finishes.
     */
    override fun hideLoading() {
        this.hideProgressDialog()
        mFragmentView.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh)?.finishRefresh()
    }

    override fun showToast(message: String) {
        UtilsToast.showToast(context, message)
    }


    /**
     * Copies only the first element, or nothing when the source is empty.
     */
    private fun addList(list: ArrayList<SingleTempBean>, showList: ArrayList<SingleTempBean>) {
        if (list.size > 0) {
            showList.add(list[0])
        }
    }

    /**
     * The hos string is not read. It only keeps this overload's signature apart from the other
     * one.
     */
    private fun addList(list: ArrayList<BeanSummaryCB.DetailBean>, showList: ArrayList<BeanSummaryCB.DetailBean>, hos: String) {
        if (list.size > 0) {
            showList.add(list[0])
        }
    }

    /**
     * The message only goes to the log. The user always sees the same fixed toast text.
     */
    private fun showNetworkErrorView(message: String) {
        UtilsLogs.d(TAG, message)
        this.showToast("请求错误")
    }


    /**
     * Keeps the readings whose yyyy-MM-dd date matches the first element's date, in their original
     * order. An empty input returns an empty list at once.
     */
    private fun showDayData(list: ArrayList<SingleTempBean>): ArrayList<SingleTempBean> {
        val showList = ArrayList<SingleTempBean>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        if (list.size == 0) {
            return showList
        }
        val currentTime = dateFormat.format(list[0].datetime)
        for (i in list) {
            // Compares formatted day strings, so readings at different times on the same calendar
            // day all match.
            if (dateFormat.format(i.datetime) == currentTime) {
                showList.add(i)
            }
        }
        // Cannot be true for a non-empty input, since the first element always matches itself.
        if (showList.size == 0) {
            showInsufficientData(0);
        }
        return showList
    }

    /**
     * Same day filter for hospital readings. It reads list[0] without an empty check, so callers
     * pass a non-empty list.
     */
    private fun showDayData(list: ArrayList<BeanSummaryCB.DetailBean>, hos: String = ""): ArrayList<BeanSummaryCB.DetailBean> {
        val showList = ArrayList<BeanSummaryCB.DetailBean>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        val currentTime = dateFormat.format(list[0].datetime)
        for (i in list) {
            if (dateFormat.format(i.datetime) == currentTime) {
                showList.add(i)
            }
        }
        if (showList.size == 0) {
            showInsufficientData(0);
        }
        return showList
    }


    //绘制Line
    private fun initMPALineChart(dataList: ArrayList<SingleTempBean>?, mPattrn: String = "HH.mmss") {
        // The null or empty case has to stop here, because setAxisValue uses non-null max and min
        // of the values.
        if (dataList == null || dataList.size == 0) {
            showInsufficientData(dataList?.size)
        } else {
            mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart).visibility = View.GONE
            setAxisValue(dataList, mPattrn)
        }
    }

    /**
     * Unlike the other overload, this one re-attaches a new marker on every draw.
     */
    private fun initMPALineChart(dataList: ArrayList<BeanSummaryCB.DetailBean>?, str: String = "", mPattrn: String = "HH.mmss") {
        if (dataList == null || dataList.size == 0) {
            showInsufficientData(dataList?.size)
        } else {
            mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart).visibility = View.GONE
            setMarket(mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart))
            setAxisValue(dataList, "", mPattrn)
        }
    }

    //设置点击详情
    private fun setMarket(mChart: LineChart) {
        // setChartView links the marker back to the chart, so the marker can position itself
        // within the chart.
        val mv = MyTemMarketView(context, R.layout.layout_mytem_market)
        mChart.marker = mv
        mv.setChartView(mChart)
    }

    //设置Line数据
    private fun setAxisValue(dataList: ArrayList<SingleTempBean>, mPattrn: String) {//x 轴的数值
        // offsetValue turns this base value into the padding used when the y span is zero or wider
        // than 4.
        val defaultValue = 3f
        val offset = defaultValue.offsetValue(this.context!!)
        // A new manager wraps the same LineChart on every draw. The lineChartManager field always
        // points to the latest one.
        lineChartManager = BlueToolsLineChartManager(mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart))
        // The date pattern chosen by the caller. Fewer fields put more readings on the same base
        // date along the x axis.
        val formatter = SimpleDateFormat(mPattrn, Locale.CHINA)
        // 获取数据

        if (dataList.size > 1) {
            // Sorts the caller's list in place, oldest first, so the line is drawn left to right
            // in time.
            dataList.sortBy { it.datetime }
        }
        val xValues = ArrayList<Float>()
        val yValues = ArrayList<Float>()
        for (i in 0 until dataList.size) {
            yValues.add((dataList[i].data).toFloat().unitTranslate1f0(this.context!!))
            // Formatting and then parsing keeps only the fields in the pattern. With HH.mmss,
            // every reading falls on the same base date, so x orders by time of day alone.
            xValues.add(formatter.parse(formatter.format(dataList[i].datetime)).time.toFloat())
        }

        // The !! is safe because initMPALineChart only calls here with a non-empty list.
        var maxRange = yValues.maxOrNull()!!
        var minRange = yValues.minOrNull()!!
        var addRange = minRange
        var reduceRange = maxRange
        val distValue = reduceRange - addRange

        // A flat or wide span gets the offset added on both sides. A narrower span is widened to
        // exactly 4.
        if (distValue == 0f || distValue > 4) {
            reduceRange += offset
            addRange -= offset
        } else {
            // Example: max 37.2 and min 36.8 give a span of 0.4, so a = 1.8 and the padded range
            // becomes 35.0 to 39.0.
            val a = (4 - distValue) / 2
            addRange -= a
            reduceRange += a
        }

        val mLineColor = ContextCompat.getColor(this.context!!, R.color.colorToolbar)
        // The pattern is passed on so the manager can format x labels the same way xValues were
        // built.
        lineChartManager!!.showLineChart(xValues, yValues, "时长", mLineColor, "ここわNFC line chartです", mPattrn)
        lineChartManager!!.setDescription("温度")

        // The padded range is used only when the first reading's type is 1 or 1001, or there is a
        // single reading. Otherwise the axis is fitted exactly to the data.
        if (dataList[0].type != 1 && dataList[0].type != 1001 && dataList.size != 1) {
            lineChartManager!!.setYMaxMin(maxRange, minRange)
        } else {
            lineChartManager!!.setYMaxMin(reduceRange, addRange)
        }

        // Reverses showInsufficientData: the chart is shown and the placeholder is removed.
        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.visibility = View.VISIBLE
        mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart)?.visibility = View.GONE

        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.setLogEnabled(true)

    }

    //设置Line数据
    private fun setAxisValue(dataList: ArrayList<BeanSummaryCB.DetailBean>, str: String = "", mPattrn: String) {
        //x 轴的数值
        val defaultValue = 3f
        val offset = defaultValue.offsetValue(this.context!!)
        lineChartManager = BlueToolsLineChartManager(mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart))
        // Always formats with HH.mmss, whatever mPattrn is, so hospital x values are time of day
        // only. mPattrn is also not passed on to showLineChart.
        val formatter = SimpleDateFormat("HH.mmss", Locale.CHINA)
        // 获取数据

        if (dataList.size > 1) {
            dataList.sortBy { it.datetime }
        }
        val xValues = ArrayList<Float>()
        val yValues = ArrayList<Float>()
        for (i in 0 until dataList.size) {
            yValues.add((dataList[i].data).toFloat().unitTranslate1f0(this.context!!))
            xValues.add(formatter.parse(formatter.format(dataList[i].datetime)).time.toFloat())
        }

        var maxRange = yValues.maxOrNull()!!
        var minRange = yValues.minOrNull()!!
        var addRange = minRange
        var reduceRange = maxRange
        var distValue = reduceRange - addRange

        if (distValue == 0f || distValue > 4) {
            reduceRange += offset
            addRange -= offset
        } else {
            val a = (4 - distValue) / 2
            addRange -= a
            reduceRange += a
        }

        val mLineColor = ContextCompat.getColor(this.context!!, R.color.colorToolbar)
        lineChartManager!!.showLineChart(xValues, yValues, "时长", mLineColor, "ここわNFC line chartです")
        lineChartManager!!.setDescription("温度")

        // Same choice as the personal-data path: the padded range only for type 1, type 1001 or a
        // single reading.
        if (dataList[0].type != 1 && dataList[0].type != 1001 && dataList.size != 1) {
            lineChartManager!!.setYMaxMin(maxRange, minRange)
        } else {
            lineChartManager!!.setYMaxMin(reduceRange, addRange)
        }

        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.visibility = View.VISIBLE
        mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart)?.visibility = View.GONE

        mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.setLogEnabled(true)


    }


    /**
     * Uses the row at position only to read its type, then returns that type's bucket filtered to
     * one day. Types outside 1–4 and 101–104 go to list1000.
     */
    private fun sortList(arrayList: ArrayList<SingleTempBean>, position: Int): ArrayList<SingleTempBean> {
        // Throws if position is outside arrayList. Callers pass 0 for a non-empty list.
        val type = arrayList[position].type
        var showList = ArrayList<SingleTempBean>()

        when (type) {
            1 -> {
                showList = showDayData(list1)
            }
            2 -> {
                showList = showDayData(list2)
            }
            3 -> {
                showList = showDayData(list3)
            }
            4 -> {
                showList = showDayData(list4)
            }
            101 -> {
                showList = showDayData(list1)
            }
            102 -> {
                showList = showDayData(list2)
            }
            103 -> {
                showList = showDayData(list3)
            }
            104 -> {
                showList = showDayData(list4)
            }
            else -> {
                showList = showDayData(list1000)
            }
        }
        return showList
    }


    /**
     * Both branches return the same thing, so the row type has no effect and the chart always
     * shows hosList for one day.
     */
    private fun sortList(arrayList: ArrayList<BeanSummaryCB.DetailBean>, position: Int, str: String = ""): ArrayList<BeanSummaryCB.DetailBean> {
        val type = arrayList[position].type
        var showList = ArrayList<BeanSummaryCB.DetailBean>()

        when (type) {
            1 -> {
                showList = showDayData(hosList)
            }
            else -> {
                showList = showDayData(hosList)
            }
        }
        return showList
    }

    /**
     * Clears every bucket first, so repeated responses replace rather than add to the earlier
     * ones. The !! relies on callers only passing a non-null list.
     */
    private fun classify(list: ArrayList<SingleTempBean>?) {
        list1.clear()
        list2.clear()
        list3.clear()
        list4.clear()
        list1000.clear()
        // A reading goes into at most one bucket. A type outside all listed codes goes into none,
        // so it never reaches the chart.
        list1.addAll(list!!.filter { it.type.equals(1) || it.type.equals(101) })
        list2.addAll(list.filter { it.type.equals(2) || it.type.equals(102) })
        list3.addAll(list.filter { it.type.equals(3) || it.type.equals(103) })
        list4.addAll(list.filter { it.type.equals(4) || it.type.equals(104) })
        list1000.addAll(list.filter { it.type.equals(1000) || it.type.equals(1012001) || it.type.equals(20553541) })
    }

    /**
     * Refills hosList from scratch with only types 1 and 101. All other hospital types are
     * dropped.
     */
    private fun classify(list: ArrayList<BeanSummaryCB.DetailBean>?, str: String = "") {
        hosList.clear()
        // A null list leaves the bucket empty; the caller then shows the insufficient-data view.
        hosList.addAll(list.orEmpty().filter { it.type.equals(1) || it.type.equals(101) })
    }

    /**
     * Subscribes to app-wide LiveEventBus channels tied to this fragment's lifecycle, so the
     * handlers stop when the fragment is destroyed.
     */
    private fun refreshView() {
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).observe(this, Observer {
            when (it) {
                "VIEW_MODEL_LOGIN_SUCCEED" -> {
                    presenter.requestMyTem(QMeasBean(50))
                    // Hides the old chart behind the placeholder until the new response redraws
                    // it.
                    mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.visibility = View.INVISIBLE
                    mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart)?.visibility = View.VISIBLE
                    setSmartrefreshEvent()
                }

                "VIEW_MODEL_LOGIN_OUT_SUCCEED" -> {
                    // Clears the list and shows the placeholder, then re-registers the refresh
                    // handler.
                    showUnLogin()
                    setSmartrefreshEvent()
                }

                "VIEW_MODEL_LOGIN_SUCCEED_HOS_V" -> {
                    presenter.qMeas(BeanQMeasCommiter())
                    mFragmentView.findViewById<LineChart>(R.id.mytem_f_linechart_tem_chart)?.visibility = View.INVISIBLE
                    mFragmentView.findViewById<ConstraintLayout>(R.id.mytem_f_cl_linchart)?.visibility = View.VISIBLE
                    setSmartrefreshEvent()
                }

            }
        }
        )

        // Any value on this channel reloads the personal data. From then on, later range requests
        // are sent with isDelete true.
        LiveEventBus.get("VIEW_MODEL_DATA_STATE_K", String::class.java).observe(this, Observer {
            presenter.requestMyTem(QMeasBean(50))
            isDelete = true
        })

        LiveEventBus.get("VIEW_MODEL_ADD_MEASURE_SUCCEED_V", Int::class.java).observe(this, Observer {
            // 0 reloads the personal data. Null or any other value runs the hospital query
            // instead.
            if (it == null || it != 0) {
                presenter.qMeas(BeanQMeasCommiter())
                lineChartManager?.lineChartNotifyDataSetChanged()
            } else {
                presenter.requestMyTem(QMeasBean(50))
                lineChartManager?.lineChartNotifyDataSetChanged()
            }
        })
    }

    /**
     * Re-registered after each login event. On refresh it sends the same request initView chooses,
     * based on the saved hospital flag, but only while logged in.
     */
    private fun setSmartrefreshEvent() {
        mFragmentView.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh)?.setOnRefreshListener {
            if (MyApplication.loginStatus) {
                if (SpUtils.getBoolean(context, "SP_IS_HOS_SERVER_KEY", false)) {
                    presenter.qMeas(BeanQMeasCommiter())
                }else{
                    presenter.requestMyTem(QMeasBean(50))
                }
               // Called right after the request is sent, so the spinner stops without waiting for
               // the response.
               it.finishRefresh()
            } else {
                // When logged out, the refresh only ends the animation, shows a toast and notifies
                // the existing chart.
                it.finishRefresh()
                UtilsToast.showToast(context,getString(R.string.unlogin_state))
                lineChartManager?.lineChartNotifyDataSetChanged()
            }
        }
    }

    /**
     * Both failure overloads end the refresh animation and leave the chart and list as they were.
     */
    override fun qMeasFail(erro: String) {
        mFragmentView.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh)?.finishRefresh()
    }

    /**
     * The Int overload also logs the message that checkFailedCode gives for the code. A null code
     * logs null.
     */
    override fun qMeasFail(erro: Int?) {
        UtilsLogs.d("TAG", erro?.checkFailedCode(context))
        mFragmentView.findViewById<SmartRefreshLayout>(R.id.mytem_f_srf_refresh)?.finishRefresh()
    }
}
