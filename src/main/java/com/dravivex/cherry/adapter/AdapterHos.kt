/*
 * Shows a list of BeanSummaryCB.DetailBean records as temperature rows through the BaseMyAdapter
 * hooks for layout id, holder creation and binding. The layout is picked from the SP_VIEWMODEL
 * flag stored in SpUtils. Each bind fills the name, the address with "@@" removed, the temperature
 * with two decimals plus the default unit, and the time, and it blanks the rest. loadData and
 * deleteData change this adapter's list and then redraw every row.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.translateString
import com.dravivex.cherry.model.bean.BeanSummaryCB

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list!! in the super call throws when null is passed, so the nullable list is non-null after
 * construction.
 */
class AdapterHos constructor(private val context: Context, private var list: ArrayList<BeanSummaryCB.DetailBean>?) : BaseMyAdapter<BeanSummaryCB.DetailBean, AdapterHos.ViewHolder>(list!!) {

    override fun getViewHolder(view: View): AdapterHos.ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutId(): Int {
        // The flag is read on every call, and a missing key counts as false, which selects
        // layout_adapter_attention.
        val bool = SpUtils.getBoolean(context, "SP_VIEWMODEL", false)
        return if (!bool) {
            R.layout.layout_adapter_attention
        } else {
            R.layout.layout_adapter_attention_no_b
        }
    }

    /**
     * Every field is set unconditionally, so a recycled holder keeps no text, hint or visibility
     * from its earlier row.
     */
    override fun onBindViewHolderFunc(data: BeanSummaryCB.DetailBean, holder: AdapterHos.ViewHolder, position: Int) {
        //赞
        holder.dzImg.visibility = View.INVISIBLE
        holder.temtype.text = "体温"
        // For example, an address "A@@B" is shown as "AB".
        holder.location.text= data.addr.replace("@@", "")
        holder.temvalue.text = data.data.doubleTemp2ndStringTemp(context, 2)
        holder.temunit.text = context.getDefaultUnit()

        holder.nick.text = data.name
        holder.content.text =""
        holder.content.hint = ""
        holder.form.text = ""
        holder.bottomLine.visibility = View.VISIBLE

        //时间
        holder.time.text = data.datetime.translateString()

        holder.itemView.tag = position
    }

    fun getDataList():ArrayList<BeanSummaryCB.DetailBean>?=list

    /**
     * New items go after the existing ones; a full notifyDataSetChanged runs even when list is
     * null and nothing was added.
     */
    fun loadData(addData: ArrayList<BeanSummaryCB.DetailBean>) {
        if (list != null) {
            this.list!!.addAll(addData)
        }
        notifyDataSetChanged()
    }

    /**
     * removeAt throws IndexOutOfBoundsException when position is not in 0 until size.
     */
    fun deleteData(position: Int) {
        if (list != null) {
            list!!.removeAt(position)
        }
        notifyDataSetChanged()
    }

    /**
     * head, tools and background are looked up but never written by onBindViewHolderFunc.
     */
    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            var head: CircleImageView = view.findViewById(R.id.layout_attention_head)
            var nick: TextView =view.findViewById(R.id.layout_attention_nick)
            var time: TextView =view.findViewById(R.id.layout_attention_time)
            var tools: TextView =view.findViewById(R.id.layout_attention_tools)
            var location: TextView =view.findViewById(R.id.layout_attention_locationvalue)
            var temvalue: TextView =view.findViewById(R.id.layout_attention_tem)
            var temunit: TextView =view.findViewById(R.id.layout_attention_unit)
            var temtype: TextView =view.findViewById(R.id.layout_attention_temtype)
            var content: TextView =view.findViewById(R.id.layout_attention_content)
            var background: ImageView =view.findViewById(R.id.layout_attention_background)
            var dzImg: ImageView =view.findViewById(R.id.layout_attention_dzimg)
            var bottomLine: TextView =view.findViewById(R.id.layout_attention_tv_bottom_line)
        var form: TextView =view.findViewById(R.id.center_tv_from)

    }
}
