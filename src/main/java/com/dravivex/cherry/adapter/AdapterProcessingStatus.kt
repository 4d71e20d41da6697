/*
 * Binds QReportBean.RltBean result entries to list rows through the BaseMyAdapter hooks. Each row
 * shows the entry's item as its name, and its value joined to its unit.
 */
package com.dravivex.cherry.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.R
import com.dravivex.cherry.model.bean.QReportBean

import java.util.ArrayList

class AdapterProcessingStatus(list: ArrayList<QReportBean.RltBean>) : BaseMyAdapter<QReportBean.RltBean, AdapterProcessingStatus.ViewHolder>(list) {
    override fun getViewHolder(view: View): AdapterProcessingStatus.ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolderFunc(data: QReportBean.RltBean, holder: AdapterProcessingStatus.ViewHolder, position: Int) {
        holder.name.text = data.item
        // val is backquoted because it is a Kotlin keyword. The value and unit are joined with one
        // space, so a value printing as 5.2 with unit mmol/L shows "5.2 mmol/L".
        holder.value.text = data.`val`.toString() + " " + data.unit
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_adp_processing_status_a
    }

    /**
     * All four views are looked up once per holder; the layout from getLayoutId must contain every
     * id, or construction fails on the non-null property.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v){
        val type: ImageView = v.findViewById<ImageView>(R.id.layout_adp_processing_status_iv_type)
        val name: TextView = v.findViewById<TextView>(R.id.layout_adp_processing_status_tv_name)
        val value: TextView = v.findViewById<TextView>(R.id.layout_adp_processing_status_tv_val)
        val status: ImageView = v.findViewById<ImageView>(R.id.layout_adp_processing_status_iv_status)
    }

}
