/*
 * Shows a lab report for the picture whose URL arrives in the intent: the picture as a round
 * avatar, the report's header fields, and its result items in a RecyclerView. onCreate sets up the
 * toolbar and calls initView. initView draws a report assembled in testUi and then asks
 * ProcessingStatusAP for the server's copy. requestQReportSucceed redraws the same views with a
 * new adapter, and either failure callback shows a toast and closes the screen.
 */
package com.dravivex.cherry.ui.activity.main.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterProcessingStatus
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.main.mine.ProcessingStatusContract
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.presenter.main.mine.ProcessingStatusAP

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Serves as the contract's view: the presenter calls back into the requestQReport methods and into
 * the loading methods.
 */
class DiagnosticDetailActivity: BaseActivity<ProcessingStatusContract.ProcessingStatusAView,ProcessingStatusContract.ProcessingStatusAModel,ProcessingStatusContract.ProcessingStatusAPresenter>(), ProcessingStatusContract.ProcessingStatusAView{

    /**
     * Replaced on each draw, since testUi and requestQReportSucceed each build a new one from the
     * report's result list.
     */
    private var adapter: AdapterProcessingStatus? = null
    /**
     * Stays null when the extra is missing, and the request then sends an empty string.
     */
    private var imageUrl: String? = null

    override fun createPresenter(): ProcessingStatusContract.ProcessingStatusAPresenter {
        return ProcessingStatusAP()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_processing_status)
        findViewById<TextView>(R.id.toolbar_title).text = "化验单详情"
        // The listener is attached first, and the icon is made visible afterwards.
        findViewById<ImageView>(R.id.toolbar_layout_iv_exit).setOnClickListener{
            finish()
        }
        findViewById<ImageView>(R.id.toolbar_layout_iv_exit).visibility = View.VISIBLE
        initView()
    }

    private fun initView() {
        // The lab-report picture's URL: the avatar shows it and the server's report is asked for it.
        imageUrl = intent.extras?.getString("BUNDLE_PROCESSING_DETAIL_KEY")
        // The screen is first filled from a locally built report. requestQReportSucceed redraws the
        // same views when the presenter delivers the server's.
        testUi()
        presenter?.requestQReport(imageUrl ?: "")
    }

    private fun testUi(){
        // Apart from the date, every field is a fixed value, so the time shown is the moment the
        // screen opens.
        val report = QReportBean()
        report.state = 0
        val medReport = QReportBean.MedReportBean()
        medReport.title = "上海曙光医院"
        medReport.name = "李二"
        medReport.date = System.currentTimeMillis()
        medReport.age = 56
        val rltList = ArrayList<QReportBean.RltBean>()
        // The range 1..10 is inclusive, giving ten identical result rows, each with an empty pos
        // list.
        for (i in 1..10){
            val bean = QReportBean.RltBean()
            bean.unit = "%"
            bean.confidence = 56.1
            bean.item = "白细胞个数"
            bean.`val` = 12.3
            bean.pos = ArrayList<Int>()
            rltList.add(bean)
        }
        medReport.rlt = rltList
        report.medReport = medReport
        Glide.with(this)
            .load(imageUrl)
            .apply(getGlideOptions())
            .into(findViewById<CircleImageView>(R.id.processing_status_a_civ_head))
        findViewById<TextView>(R.id.processing_status_a_tv_title).text = report.medReport?.title
        findViewById<TextView>(R.id.processing_status_a_tv_name).text = report.medReport?.name
        // age is read through ?., so a missing medReport would print the text "null".
        findViewById<TextView>(R.id.processing_status_a_tv_age).text = report.medReport?.age.toString()
        // format(Object) takes the Long millisecond value as a Number; the pattern pads fields to
        // two digits and uses a 24-hour clock.
        findViewById<TextView>(R.id.processing_status_a_tv_datetime).text = SimpleDateFormat("yyyy年MM月dd日HH:mm",Locale.CHINESE).format(report.medReport?.date)
        val layoutManager = LinearLayoutManager(this)
        adapter = AdapterProcessingStatus(report.medReport?.rlt!!)
        findViewById<RecyclerView>(R.id.processing_status_a_rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.processing_status_a_rv_list).adapter = adapter
    }


    /**
     * Both overloads, for a text error and for a numeric code, show the same toast and close the
     * screen, dropping the locally drawn report.
     */
    override fun requestQReportFailed(string: String) {
        showMyToast("化验单读取失败")
        finish()
    }

    override fun requestQReportFailed(string: Int) {
        showMyToast("化验单读取失败")
        finish()
    }

    override fun requestQReportSucceed(qReportBean: QReportBean) {
        Glide.with(this)
            .load(imageUrl)
            .apply(getGlideOptions())
            .into(findViewById<CircleImageView>(R.id.processing_status_a_civ_head))
        findViewById<TextView>(R.id.processing_status_a_tv_title).text = qReportBean.medReport?.title
        findViewById<TextView>(R.id.processing_status_a_tv_name).text = qReportBean.medReport?.name
        findViewById<TextView>(R.id.processing_status_a_tv_age).text = qReportBean.medReport?.age.toString()
        findViewById<TextView>(R.id.processing_status_a_tv_datetime).text = SimpleDateFormat("yyyy年MM月dd日HH:mm",Locale.CHINESE).format(qReportBean.medReport?.date)
        // The layout manager set in testUi is kept, so only the adapter is swapped; rlt must be
        // present or !! throws.
        adapter = AdapterProcessingStatus(qReportBean.medReport?.rlt!!)
        findViewById<RecyclerView>(R.id.processing_status_a_rv_list).adapter = adapter
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showLoading() {
        showProgressDialog("")
    }

}
