/*
 * Shows a list of BeanSummaryCB.DetailBean records on top of BaseMyAdapter, one row per record.
 * Each row holds a name, gender, address, reading, type label and time. loadData and deleteData
 * change the list the adapter was built with and then redraw every row. dataList returns that same
 * list instance, not a copy.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.R
import com.dravivex.cherry.global.translateString
import com.dravivex.cherry.global.unitTranslate1f0
import com.dravivex.cherry.model.bean.BeanSummaryCB

/**
 * The list must be non-null, since it is asserted with !! when it is handed to BaseMyAdapter.
 */
class AdapterAttentionHos(private val context: Context, private var list: ArrayList<BeanSummaryCB.DetailBean>?) : BaseMyAdapter<BeanSummaryCB.DetailBean, AdapterAttentionHos.ViewHolder>(list!!) {

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_attention
    }

    override fun onBindViewHolderFunc(data: BeanSummaryCB.DetailBean, holder: ViewHolder, position: Int) {
        //性别
        holder.gender.text = data.gender
        //姓名
        holder.nick.text = data.name
        //地址
        holder.addr.text = data.addr.replace("@@", " ")
        //数据
        holder.data.text = data.data.unitTranslate1f0(2)
        //部位
        holder.temtype.text = if (data.type != 1) "口标" else "腋下"
        //时间
        holder.time.text = data.datetime.translateString()

        holder.itemView.tag = position
    }

    /**
     * Appends the new records after the existing rows, keeping their order. An empty addData
     * leaves the list unchanged but still triggers a full redraw.
     */
    fun loadData(addData: ArrayList<BeanSummaryCB.DetailBean>) {
        list?.addAll(addData)
        notifyDataSetChanged()
    }

    /**
     * The position must lie within the list, or removeAt throws. Later rows shift up by one index,
     * and the redraw rebinds them.
     */
    fun deleteData(position: Int) {
        list?.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Edits made through this list change the adapter's data directly, with no copy in between.
     */
    val dataList: ArrayList<BeanSummaryCB.DetailBean>?
        get() = list

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var head = view.findViewById<ImageView>(R.id.adp_attention_iv_name)
        var nick: TextView = view.findViewById(R.id.adp_attention_tv_name)
        var gender = view.findViewById<TextView>(R.id.adp_attention_tv_gender)
        var addr: TextView = view.findViewById(R.id.adp_attention_tv_addr)
        var time: TextView = view.findViewById(R.id.adp_attention_tv_datetime)
        var data: TextView = view.findViewById(R.id.adp_attention_tv_data)
        var unit: ImageView = view.findViewById(R.id.adp_attention_iv_unit)
        var temtype: TextView = view.findViewById(R.id.adp_attention_tv_type)
        var line: TextView = view.findViewById(R.id.adp_attention_tv_line)
        var form: TextView = view.findViewById(R.id.center_tv_from)
    }
}
