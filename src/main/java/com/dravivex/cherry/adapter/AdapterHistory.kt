/*
 * Fills rows of the adapter_attention layout with patient summary records by giving BaseMyAdapter
 * a layout id, a holder factory and a per-row bind step. Each row shows gender, name, a
 * department-and-bed location, a formatted reading and a formatted date-time, and is tagged with
 * its position.
 */
package com.dravivex.cherry.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.R
import com.dravivex.cherry.global.translateString
import com.dravivex.cherry.global.unitTranslate1f0
import com.dravivex.cherry.model.bean.BeanSummaryCB.DetailBean

/**
 * The !! makes a null list throw as soon as the adapter is constructed.
 */
class AdapterHistory(list: ArrayList<DetailBean>?) : BaseMyAdapter<DetailBean, AdapterHistory.ViewHolder>(list!!) {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var head = view.findViewById<ImageView>(R.id.adp_attention_iv_name)
        var gender = view.findViewById<TextView>(R.id.adp_attention_tv_gender)
        var nick: TextView = view.findViewById(R.id.adp_attention_tv_name)
        var time: TextView = view.findViewById(R.id.adp_attention_tv_datetime)
        var addr: TextView = view.findViewById(R.id.adp_attention_tv_addr)
        var data: TextView = view.findViewById(R.id.adp_attention_tv_data)
        var unit: ImageView = view.findViewById(R.id.adp_attention_iv_unit)
        var temtype: TextView = view.findViewById(R.id.adp_attention_tv_type)
        var line:TextView =view.findViewById(R.id.adp_attention_tv_line)
    }

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }
    override fun getLayoutId(): Int {
        return R.layout.adapter_attention
    }

    override fun onBindViewHolderFunc(data: DetailBean, holder: ViewHolder, position: Int) {
        data.apply {
            holder.gender.text=data.gender
            holder.nick.text=data.name//名字
            // dep and bed are joined with no separator and 床 is added at the end, so dep "A3" with
            // bed "12" gives "A312床".
            holder.addr.text=data.patLoc.dep+data.patLoc.bed+"床"
            // The reading goes through the unitTranslate1f0 extension with argument 2, and the
            // datetime through translateString, both imported from the global package.
            holder.data.text=data.data.unitTranslate1f0(2)
            holder.time.text=data.datetime.translateString()  //时间
        }
        // Stores the position on the row view so code that holds only the view can tell which
        // record it shows.
        holder.itemView.tag=position
    }
}
