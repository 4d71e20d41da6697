/*
 * Shows BeanSummaryCB.DetailBean readings with the same row layout, formatting, selection and
 * click handling as AdapterMyTem, but gives a label and icon only to types 1 and 101. Every
 * inflated row gets the adapter as its click and long-click listener. Each bind writes the row
 * position into the view tag that those listeners read back. selectedIndex holds the one marked
 * row, or -1. refreshItem keys entries by type alone, replacing the last entry of that type or
 * appending, then redraws the list.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.R
import com.dravivex.cherry.global.doubleTemp2ndStringTemp
import com.dravivex.cherry.global.getDefaultUnit
import com.dravivex.cherry.global.getTimeFormatText
import com.dravivex.cherry.model.bean.BeanSummaryCB

class AdapterMyTemHos(private val context: Context, private var list: ArrayList<BeanSummaryCB.DetailBean>? = null):RecyclerView.Adapter<AdapterMyTemHos.ViewHolder>() ,View.OnClickListener,View.OnLongClickListener {

    private var mOnItemClickListener: OnRecyclerViewItemClickListener? = null
    private var mOnItemLong: OnRecyclerItemLongListener? = null
    /**
     * -1 means no row is marked; updateSelectedPosition is the only writer.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_adapter_mytem, parent, false)
        val holder = ViewHolder(view)
        // Set once per inflated view; a recycled row relies on the tag refreshed at each bind to
        // report its current position.
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val singleTempBean = list?.get(position)
        // Types 1 and 101 are body readings, as in AdapterMyTem. Any other type clears the label
        // and icon, so a recycled row does not keep an earlier entry's.
        when(singleTempBean?.type){
            1,101->{
                holder.temType.text = context.getString(R.string.body_temperature)
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_1)
            }
            else->{
                holder.temType.text = ""
                holder.typeImg.setImageDrawable(null)
            }
        }
        // The unit text comes from the context, not from the bean.
        holder.temValue.text = singleTempBean!!.data.doubleTemp2ndStringTemp(context,2)
        holder.temUnit.text = context.getDefaultUnit()
        holder.time.text = singleTempBean.datetime.getTimeFormatText(context)
        // Every row other than the selected one is set invisible explicitly so a recycled view
        // cannot keep a stale marker.
        if (selectedIndex==-1){
            holder.select.visibility = View.INVISIBLE
        }else{
            if (this.selectedIndex==position){
                holder.select.visibility = View.VISIBLE
            }else{
                holder.select.visibility = View.INVISIBLE
            }
        }

        // Only type 1 or 101 readings strictly above 37 get colorToolbar; exactly 37 makes
        // compareTo return 0 and stays colorGray.
        if (singleTempBean.data.compareTo(37)>0 && (singleTempBean?.type==1 || singleTempBean?.type==101)){
            holder.temValue.setTextColor(ContextCompat.getColor(context,R.color.colorToolbar))
            holder.temUnit.setTextColor(ContextCompat.getColor(context,R.color.colorToolbar))
        }else{
            holder.temValue.setTextColor(ContextCompat.getColor(context,R.color.colorGray))
            holder.temUnit.setTextColor(ContextCompat.getColor(context,R.color.colorGray))
        }

        // The position stored here is what onClick and onLongClick pass on.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        // The list must be non-null by the time the RecyclerView asks for the count.
        return list!!.size
    }

    fun setOnItemClickListener(mOnItemClickListener: OnRecyclerViewItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * Looks up each child view once per inflated row so binding only sets values.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var select:TextView = view.findViewById<TextView>(R.id.layout_mytem_line)
        var time:TextView = view.findViewById<TextView>(R.id.layout_mytem_time)
        var temValue:TextView = view.findViewById<TextView>(R.id.layout_mytem_tem)
        var temType:TextView = view.findViewById<TextView>(R.id.layout_mytem_temtype)
        var temUnit:TextView = view.findViewById<TextView>(R.id.layout_mytem_temunit)
        var list:RecyclerView = view.findViewById<RecyclerView>(R.id.layout_mytem_recyclerList)
        var typeImg:ImageView = view.findViewById<ImageView>(R.id.layout_mytem_temtypeimg)
    }

    interface OnRecyclerViewItemClickListener{
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Example: with row 2 selected, position 4 sets selectedIndex to 4 and refreshes rows 2 and 4;
     * position 4 again resets it to -1 and refreshes only row 4.
     */
    fun updateSelectedPosition(position: Int) {  //record Item checked status
        val oldIndex = this.selectedIndex
        if (position==oldIndex){
            this.selectedIndex = -1
            notifyItemChanged(oldIndex)
        }else{
            this.selectedIndex = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(this.selectedIndex)
        }
    }

    override fun onClick(p0: View?) {
        if (mOnItemClickListener!=null){
            // Passes the tag's position, which is the position at the row's last bind.
            mOnItemClickListener?.onItemClick(p0!!,p0.tag as Int)
        }
    }

    override fun onLongClick(v: View): Boolean {
        mOnItemLong?.onItemLongClick(v,v.tag as Int)
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    fun setOnItemLongClickListener(listener: OnRecyclerItemLongListener){
        this.mOnItemLong = listener
    }

    /**  刷新UI
     */
    fun refreshItem(tempBean: BeanSummaryCB.DetailBean){
         // Unlike AdapterMyTem, tpstr is not compared, so a bean replaces the last entry of the
         // same type or else is appended. Example: for types [101, 1, 101] and a new type 101
         // bean, index is 2 and that entry is overwritten.
         val index = list?.indexOfLast {  it.type == tempBean.type} ?: -1
         if (index==-1){
             list!!.add(tempBean)
         }else{
             list!![index]=tempBean
         }
        // Redraws every row, since an append or a replacement can change any position.
        notifyDataSetChanged()
    }

    interface OnRecyclerItemLongListener{
        fun onItemLongClick(view: View, position: Int)
    }
}
