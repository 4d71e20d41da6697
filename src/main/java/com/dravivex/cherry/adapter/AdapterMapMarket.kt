package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dravivex.cherry.R
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getTimeFormatText
import com.dravivex.cherry.global.tempType2ndTypeString
import com.dravivex.cherry.model.bean.SingleTempMapBean

/**
 * A null list throws NullPointerException at construction.
 */
class AdapterMapMarket(private val context: Context, list: ArrayList<SingleTempMapBean>?) : BaseMyAdapter<SingleTempMapBean, AdapterMapMarket.ViewHolder>(list!!) {


    override fun getViewHolder(view: View): AdapterMapMarket.ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolderFunc(data: SingleTempMapBean, holder: AdapterMapMarket.ViewHolder, position: Int) {
        // Only type 1 readings strictly above 37 get the colorToolbar value and unit plus the
        // warning icon. A reading of exactly 37 is not flagged. The else branch restores the
        // layout's colour and hides the icon on recycled rows.
        if(data.data >37 && data.type ==1){
            holder.temValue.setTextColor(ContextCompat.getColor(context,R.color.colorToolbar))
            holder.temUnit.setTextColor(ContextCompat.getColor(context,R.color.colorToolbar))
            holder.warning.visibility =View.VISIBLE
        }else{
            holder.temValue.setTextColor(ContextCompat.getColor(context,R.color.colorGray3A))
            holder.temUnit.setTextColor(ContextCompat.getColor(context,R.color.colorGray3A))
            holder.warning.visibility =View.GONE
        }
        holder.temType.text = data.type.tempType2ndTypeString(context,data.tpstr)
        holder.temValue.text = data.data.doubleTemp2ndStringTemp(context,2)
        holder.temUnit.text = context.getDefaultUnit()   //单位
        holder.time.text = data.datetime.getTimeFormatText(context)   //时间
        // An empty msg shows the default text in the layout's colour. A null msg also falls back to
        // it through the elvis below, but it still gets colorBlack39.
        if(data.msg ==""){
            holder.content.text =context.getString(R.string.static_all_default_temp_content)
            holder.content.setTextColor(ContextCompat.getColor(context,R.color.colorGrayB3))
        }else{
            holder.content.text =data.msg?:context.getString(R.string.static_all_default_temp_content)
            holder.content.setTextColor(ContextCompat.getColor(context,R.color.colorBlack39))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_adapter_marketlist
    }

    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            val warning: ImageView =view.findViewById(R.id.marketlist_warning)
            val time: TextView =view.findViewById(R.id.marketlist_time)
            val temValue: TextView =view.findViewById(R.id.marketlist_temvalue)
            val temUnit: TextView =view.findViewById(R.id.marketlist_unit)
            val temType: TextView =view.findViewById(R.id.marketlist_temtype)
            val content: TextView =view.findViewById(R.id.marketlist_content)
    }
}
