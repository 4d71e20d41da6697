/*
 * Generic list adapter where subclasses supply the layout id, the holder factory and the bind
 * step. Binding stores each row's position in itemView.tag. The single click listener attached at
 * creation reads that tag and reports the position to the optional IBaseMyAdp callback. The list
 * given to the constructor is mutated in place, and every change refreshes all rows.
 */
package com.dravivex.cherry.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseMyAdapter <T, VM : RecyclerView.ViewHolder>(
    private val list: ArrayList<T>
) : RecyclerView.Adapter<VM>() {

    interface IBaseMyAdp {
        fun viewOnCLickListener(position: Int)
    }

    private var iBaseMyAdp: IBaseMyAdp? = null
    fun setIBaseMyAdpClick(iBaseMyAdp: IBaseMyAdp) {
        this.iBaseMyAdp = iBaseMyAdp
    }

    abstract fun getLayoutId(): Int
    abstract fun onBindViewHolderFunc(data: T, holder: VM, position: Int)
    abstract fun getViewHolder(view: View): VM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VM {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        // The tag is read when the click happens, not at creation, so a recycled view reports its
        // current position. A click before any bind would fail the Int cast.
        view.setOnClickListener {
            if (iBaseMyAdp != null) {
                iBaseMyAdp!!.viewOnCLickListener(view.tag as Int)

            }
        }
        return getViewHolder(view)
    }


    override fun onBindViewHolder(holder: VM, position: Int) {
        // The subclass binds first, then the position is saved in the tag for the click listener.
        onBindViewHolderFunc(list[position], holder, position)
        //记录位置，供点击回调使用
        holder.itemView.tag = position

    }

    override fun getItemCount(): Int = list.size

    fun addItems(bean: T) {
        list.add(bean)
        notifyDataSetChanged()
    }

    fun clearList() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * An out-of-range position makes ArrayList.removeAt throw before any refresh happens.
     */
    internal fun removeItem(position: Int) {
        list.removeAt(position)
        notifyDataSetChanged()
    }
}
