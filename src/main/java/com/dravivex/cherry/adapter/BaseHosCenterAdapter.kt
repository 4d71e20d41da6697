/*
 * Fills temperature summary rows of a RecyclerView from a list that a subclass supplies, along
 * with the row layout, a context and a user type. onCreateViewHolder inflates that layout and
 * wraps it in a ViewHolder, which looks up every row view once. onBindViewHolder sets the name, a
 * fixed "体温" label, the address, the formatted value, the unit and the time from the item. It then
 * clears the optional views and calls the subclass hook. Because the hook runs last, anything it
 * sets overrides these defaults.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.dravivex.cherry.R
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.translateString
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.IUserType
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView

import de.hdodenhof.circleimageview.CircleImageView

//适用于体温
abstract class BaseHosCenterAdapter<T : BeanSummaryCB.DetailBean> : RecyclerView.Adapter<BaseHosCenterAdapter<T>.ViewHolder>() {

    abstract val layout: Int
    abstract val adapterList: ArrayList<T>
    abstract val adapterContext: Context
    abstract val adapterIUserType: IUserType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = adapterList[position]
        holder.nick.text = bean.name
        //体温
        holder.temType.text = "体温"
        // Any "@@" markers are stripped from the address before it is shown.
        holder.location.text = bean.addr.replace("@@", "")
        // The value is formatted by the doubleTemp2ndStringTemp extension with the adapter context
        // and the argument 2. The unit label comes separately from getDefaultUnit on the same
        // context.
        holder.temValue.text =
            bean.data.doubleTemp2ndStringTemp(adapterContext, 2)
        holder.temUnit.text = adapterContext.getDefaultUnit()
        holder.time.text = bean.datetime.translateString()
        // Holders are recycled, so content, clickNumber, clickView and form are reset on every
        // bind. Otherwise a row would keep what an earlier item showed; a subclass that wants them
        // must set them again in the hook.
        holder.content.visibility = View.GONE
        holder.clickNumber.text = ""
        holder.clickView.visibility = View.GONE
        holder.form.text = ""
        onBindViewHolderExpandFunc(holder, position, bean)
    }

    /**
     * Gets the same holder, position and list item used above, and is called after all default
     * values are set.
     */
    abstract fun onBindViewHolderExpandFunc(holder: ViewHolder, position: Int, data: T)

    override fun getItemCount(): Int = adapterList.size


    /**
     * Every view is found once per inflated row. Views typed as non-null here must exist in the
     * subclass layout, or the holder constructor throws a NullPointerException.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        //头像
        val head: CircleImageView = view.findViewById(R.id.center_nfc_adapter_head)

        //昵称
        val nick: TextView = view.findViewById(R.id.center_nfc_adapter_nick)

        //体温或心率
        val tools: TextView = view.findViewById(R.id.center_nfc_adapter_tool)

        //时间
        val time: TextView = view.findViewById(R.id.center_nfc_adapter_time)

        //位置
        val location: TextView = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_adp_center_tv_loc)

        //体温数值
        val temValue: TextView = view.findViewById(R.id.layout_adp_center_tv_temp_v)

        //单位
        val temUnit: TextView = view.findViewById(R.id.layout_adp_center_tv_unit)

        //类型
        val temType: TextView = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.layout_adp_center_tv_temp_type)

        //内容
        val content: TextView = view.findViewById<FangZhengLanTingYaHeiTextView>(R.id.adapter_centerContent)

        //体温主页背景
        val background: ImageView = view.findViewById(R.id.adapter_center_background)

        //折线图
        val lineChart: LineChart = view.findViewById(R.id.adapter_center_lineChart)

        //集合图片
        val lineChartImg: ImageView = view.findViewById(R.id.adapter_center_iv_line_chart_img)

        //下拉更多
        val pullIv: ImageView = view.findViewById(R.id.layout_adp_iv_pll)

        //参数值
        val clickNumber = view.findViewById<TextView>(R.id.layout_adp_center_tv_pars_v)

        //显影图片
        val clickView = view.findViewById<ImageView>(R.id.layout_adp_center_iv_pars)

        //来源
        var form: TextView = view.findViewById(R.id.center_tv_from)

    }
}
