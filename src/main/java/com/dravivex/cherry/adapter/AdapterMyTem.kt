/*
 * Binds a list of SingleTempBean readings to rows of layout_adapter_mytem. Each row shows a type
 * label and icon picked from the bean's type code, the formatted value with the default unit, the
 * formatted time, a selection marker and a highlight color. The adapter itself is the click and
 * long-click listener of every inflated row: it reads the row's position back from the view tag
 * written in onBindViewHolder and passes it to the registered callback. One selected position
 * lives in selectedIndex and is toggled through updateSelectedPosition. refreshItem replaces or
 * appends a reading and then redraws the whole list.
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
import com.dravivex.cherry.model.bean.SingleTempBean

class AdapterMyTem(private val context: Context,private var list: ArrayList<SingleTempBean>? = null):RecyclerView.Adapter<AdapterMyTem.ViewHolder>() ,View.OnClickListener,View.OnLongClickListener {

    /**
     * Both callbacks are null until registered, and onClick and onLongClick skip the call while
     * they are null.
     */
    private var mOnItemClickListener: OnRecyclerViewItemClickListener? = null
    private var mOnItemLong: OnRecyclerItemLongListener? = null
    /**
     * Position of the row showing the selection marker, or -1 when none is selected; only
     * updateSelectedPosition changes it.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_adapter_mytem, parent, false)
        val holder = ViewHolder(view)
        // Listeners are attached once per inflated view, not per bind, so a recycled row keeps
        // them and reports whatever position the latest bind stored in its tag.
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val singleTempBean = list?.get(position)
        // Codes 1 to 4 and their 101 to 104 counterparts share a label string and icon. Code 1000
        // shows the bean's own tpstr with the pen icon, and any other code shows tpstr with the
        // type 1 icon.
        when(singleTempBean?.type){
            1,101->{
                holder.temType.text = context.getString(R.string.body_temperature)
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_1)
            }
            2,102->{
                holder.temType.text = context.getString(R.string.measure_a_type_2)
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_2)
            }
            3,103->{
                holder.temType.text = context.getString(R.string.measure_a_type_3)
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_3)
            }
            4,104->{
                holder.temType.text = context.getString(R.string.measure_a_type_4)
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_4)
            }
            1000->{
                holder.temType.text = singleTempBean.tpstr
                holder.typeImg.setImageResource(R.mipmap.pen_b3)
            }
            else->{
                holder.temType.text = singleTempBean?.tpstr
                holder.typeImg.setImageResource(R.mipmap.measure_bt_a_dialog_select_type_1)
            }
        }
        // Value formatting and the unit both come from context-based helpers, so the unit text
        // depends on the context and not on the bean.
        holder.temValue.text = singleTempBean!!.data.doubleTemp2ndStringTemp(context,2)
        holder.temUnit.text = context.getDefaultUnit()
        holder.time.text = singleTempBean.datetime.getTimeFormatText(context)
        // Only the row whose position equals selectedIndex shows the marker; every other row, and
        // all rows while it is -1, is set invisible explicitly so a recycled view cannot keep a
        // stale marker.
        if (selectedIndex==-1){
            holder.select.visibility = View.INVISIBLE
        }else{
            if (this.selectedIndex==position){
                holder.select.visibility = View.VISIBLE
            }else{
                holder.select.visibility = View.INVISIBLE
            }
        }

        // Only type 1 or 101 readings strictly above 37 get colorToolbar; a value of exactly 37
        // makes compareTo return 0 and stays colorGray, as does a reading of any other type.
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
     * Selecting the already selected row clears the selection, and any other position moves it,
     * redrawing old and new rows. Example: with row 3 selected, position 5 sets selectedIndex to 5
     * and refreshes rows 3 and 5; position 5 again resets it to -1 and refreshes only row 5.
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
            // The position comes from the tag, so it is the position at the row's last bind.
            mOnItemClickListener?.onItemClick(p0!!,p0.tag as Int)
        }
    }

    override fun onLongClick(v: View): Boolean {
        mOnItemLong?.onItemLongClick(v,v.tag as Int)
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true
    }

    fun setOnItemLongClickListener(listener: OnRecyclerItemLongListener){
        this.mOnItemLong = listener
    }

    /**  刷新UI
     */
    fun refreshItem(tempBean: SingleTempBean){
         // Finds the last entry with the same tpstr or the same type, so sharing either field is
         // enough to be replaced. Example: for entries of types [1, 2, 1] and a new type 1 bean,
         // index is 2 and that entry is overwritten; a type 5 bean whose tpstr matches nothing is
         // appended.
         val index = list?.indexOfLast { it.tpstr == tempBean.tpstr ||  it.type == tempBean.type} ?: -1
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
