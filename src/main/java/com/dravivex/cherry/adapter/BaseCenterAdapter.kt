/*
 * Base RecyclerView adapter for temperature-record cards, where each subclass supplies the
 * context, layout, item list and one user through the abstract getters. onBindViewHolder fills the
 * shared fields (image, user head and nick, type, location, value, unit, time, message, star
 * count, device) and then calls onBindViewHolderExpandFunc, so subclass binding runs last. The
 * temperature text colour depends on both the item's txtColor and which layout getLayout returns.
 * The private chart helpers can replace the background image with a LineChart of time against
 * temperature.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.linechartmanager.BlueToolsLineChartManager
import com.dravivex.cherry.dbutils.mytem.MyTemMarketView
import com.dravivex.cherry.global.checkLocationIsNotNull
import com.dravivex.cherry.global.checkTempTypeMsg
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getGlideOptions
import com.dravivex.cherry.global.getTimeFormatText
import com.dravivex.cherry.global.tempToString
import com.dravivex.cherry.global.tempType2ndTypeString
import com.dravivex.cherry.model.bean.IUserType
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.ui.activity.ShowImageActivity
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 描述：NFC 和 BT 的出示化adapter、需要在各自的class中重写onBindViewHolderExpandFunc方法，此方法可以使用自定义LineChart
 */

abstract class BaseCenterAdapter<T : SingleTempBean> : RecyclerView.Adapter<BaseCenterAdapter<T>.ViewHolder>() {

    /**
     * Inflating with attachToRoot false leaves adding the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayout(), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getAdapterList()[position]
        Glide.with(getAdapterContext())
                .load(data.img)
                .apply(getGlideOptions())
                .into(holder.background)
        // Head and nick come from the single getAdapterIUserType value, so every row shows the
        // same user whatever the item is.
        Glide.with(getAdapterContext()).load(getAdapterIUserType().userHead).into(holder.head)
        holder.nick.text = getAdapterIUserType().userNick
        holder.temType.text = data.type.tempType2ndTypeString(getAdapterContext(),data.tpstr)
        // Lets an address longer than the TextView scroll inside it.
        holder.location.movementMethod = ScrollingMovementMethod.getInstance()
        if (checkLocationIsNotNull(data.addr)){
            holder.location.text = data.addr
        }else{
            // addr is shown if non-null even when the check rejected it; only a null addr falls
            // back to city plus dist, with missing parts as empty, so city "A" and null dist give
            // "A".
            holder.location.text = data.addr ?: (data.city ?: "") + (data.dist ?: "")
        }
        holder.temValue.text = data.data.doubleTemp2ndStringTemp(getAdapterContext(),2)
        holder.temUnit.text = getAdapterContext().getDefaultUnit()
        holder.time.text = data.datetime.getTimeFormatText(getAdapterContext())
        val msg = data.msg
        // A null message sets null text, which the TextView shows as empty.
        holder.content.text = if (msg != null) msg.checkTempTypeMsg(getAdapterContext()) else null
        holder.clickNumber.text = data.star.toString()
        holder.background.setOnClickListener {
            val bundle = Bundle()
            // The image URL is nested in a Bundle under "BIG PIC", and that Bundle goes in as the
            // "BUNDLE_CENTER_IMG_KEY" extra, so the receiver must unwrap both levels.
            bundle.putString("BIG PIC",data.img)
            getAdapterContext().startActivity(Intent(getAdapterContext(), ShowImageActivity::class.java).putExtra("BUNDLE_CENTER_IMG_KEY",bundle))
        }
        // Both branches set visibility explicitly because recycled holders may carry the other
        // state.
        if (data.dev == null || data.dev == "") {
            holder.from.visibility = View.GONE
            holder.tools.visibility = View.GONE
        } else {
            holder.from.visibility = View.VISIBLE
            holder.tools.visibility = View.VISIBLE
            holder.tools.text = data.dev
        }
        // txtColor 0 means no colour, giving grey 0x515151 on layout_adapter_centernfc_n_b and
        // white elsewhere; white on that layout also becomes grey, while on other layouts it stays
        // white.
        val tempColor = if (data.txtColor == 0) {
            if (getLayout() == R.layout.layout_adapter_centernfc_n_b) 0x515151 else 0xffffff
        }else{
            //如果颜色为白色则转换为暗色
            if (getLayout() == R.layout.layout_adapter_centernfc_n_b && data.txtColor == 0xffffff){
                0x515151
            }else{
                data.txtColor
            }
        }
        // A value wider than six hex digits, such as 0x1000000, formats to "#1000000", which
        // parseColor rejects, so the catch applies the same layout default as above.
        try{
            // Padded to six digits, so 0x0000ff becomes "#0000ff" and keeps its colour.
            holder.temValue.setTextColor(Color.parseColor("#%06x".format(tempColor)))
            holder.temUnit.setTextColor(Color.parseColor("#%06x".format(tempColor)))
        }catch (e: Exception){
            if (getLayout() == R.layout.layout_adapter_centernfc_n_b){
                holder.temValue.setTextColor(Color.parseColor("#515151"))
                holder.temUnit.setTextColor(Color.parseColor("#515151"))
            }else{
                holder.temValue.setTextColor(Color.parseColor("#ffffff"))
                holder.temUnit.setTextColor(Color.parseColor("#ffffff"))
            }
        }
        // Called last so the subclass can override anything set above.
        onBindViewHolderExpandFunc(holder, position, data)
    }

    /**
     * INVISIBLE keeps the image's space in the layout, so the chart takes its place without
     * shifting the card.
     */
    private fun initLineChart(data: SingleTempBean, holder: ViewHolder) {
        holder.background.visibility = View.INVISIBLE
        holder.lineChart.visibility = View.VISIBLE
        /** ========================setLineChart UI Set==================== */
        val mv = MyTemMarketView(getAdapterContext(), R.layout.layout_mytem_market)
        // set the marker to the chart
        holder.lineChart.marker = mv
        /** ========================setLineChart Data==================== */
        initLineChartData(data, holder.lineChart)

    }

    private fun initLineChartData(dataList: SingleTempBean, lineChart: LineChart) {
        val lineChartManager = BlueToolsLineChartManager(lineChart)
        // Times become hour plus a decimal of minutes and seconds: 14:05:30 formats to "14.0530",
        // which is 14.053, and 14:30:00 gives 14.3.
        val sdf = SimpleDateFormat("HH.mmss", Locale.CHINA)
        val x = java.util.ArrayList<Float>()
        val y = java.util.ArrayList<Float>()
        // The loop is sized by dataDetail, so timeDetail needs at least as many entries or
        // indexing throws.
        for (i in 0 until dataList.dataDetail.size) {
            x.add(sdf.format(dataList.timeDetail[i]).toFloat())
            // Each temperature goes through its string form and back to Float; text that is not a
            // plain number throws NumberFormatException.
            y.add(dataList.dataDetail[i].tempToString().toFloat())
        }
        val color = ContextCompat.getColor(getAdapterContext(), R.color.colorToolbar)
        lineChartManager.showLineChart(x, y, "时长", color, "ここわNFC line chartです")
        lineChartManager.setDescription("温度")
        lineChart.setLogEnabled(true)
    }

    /**
     * Reads getAdapterList on every call, so it must return the same list that binding indexes.
     */
    override fun getItemCount() = getAdapterList().size

    /**
     * Every layout returned by getLayout must contain all these ids; a missing view makes its
     * non-null property throw when the holder is built.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val head: CircleImageView = v.findViewById<CircleImageView>(R.id.center_nfc_adapter_head)
        val nick: TextView = v.findViewById<TextView>(R.id.center_nfc_adapter_nick)
        val tools: TextView = v.findViewById<TextView>(R.id.center_nfc_adapter_tool)
        val from: TextView = v.findViewById<TextView>(R.id.center_tv_from)
        val time: TextView = v.findViewById<TextView>(R.id.center_nfc_adapter_time)
        val location: TextView = v.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_adp_center_tv_loc)
        val temValue: TextView = v.findViewById<TextView>(R.id.layout_adp_center_tv_temp_v)
        val temUnit: TextView = v.findViewById<TextView>(R.id.layout_adp_center_tv_unit)
        val temType: TextView = v.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_adp_center_tv_temp_type)
        val content: TextView = v.findViewById<FangZhengLanTingYaHeiTextView>(R.id.adapter_centerContent)
        val background: ImageView = v.findViewById<ImageView>(R.id.adapter_center_background)
        val lineChart: LineChart = v.findViewById<LineChart>(R.id.adapter_center_lineChart)
        val lineChartImg: ImageView = v.findViewById<ImageView>(R.id.adapter_center_iv_line_chart_img)
        val pullIv: ImageView = v.findViewById<ImageView>(R.id.layout_adp_iv_pll)
        val clickNumber = v.findViewById<TextView>(R.id.layout_adp_center_tv_pars_v)
        val share = v.findViewById<ImageView>(R.id.layout_adp_center_iv_share)
        val delete = v.findViewById<ImageView>(R.id.layout_adp_center_iv_delete)
    }

    /** ====================抽象区域==================== */
    abstract fun onBindViewHolderExpandFunc(holder: ViewHolder, position: Int, data: T)

    abstract fun getAdapterContext(): Context

    /**
     * Also compared against layout_adapter_centernfc_n_b to choose the default text colour.
     */
    abstract fun getLayout(): Int

    abstract fun getAdapterList(): ArrayList<T>

    /**
     * Supplies the head image and nick shown on every row.
     */
    abstract fun getAdapterIUserType():IUserType
}
