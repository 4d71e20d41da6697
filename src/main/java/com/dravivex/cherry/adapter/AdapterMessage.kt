/*
 * Shows news items in a RecyclerView, binding each row's item and click handler through the
 * generated LayoutAdapterInfoListBinding. The adapter keeps a reference to the caller's ArrayList
 * rather than a copy, so deleteAll empties the caller's list too. A tap reports the row's position
 * to the NewsOnClickListener.
 */
package com.dravivex.cherry.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.databinding.LayoutAdapterInfoListBinding
import com.dravivex.cherry.model.bean.QNewsBean

/**
 * The news rows: each binds one QNewsBean (picture and title) through LayoutAdapterInfoListBinding,
 * and a tap on a row reports its position.
 */
class AdapterMessage(private val list: ArrayList<QNewsBean>, private val listener: NewsOnClickListener) :
    RecyclerView.Adapter<AdapterMessage.ViewHolder>() {

    interface NewsOnClickListener {
        fun setItemOnClickListener(position: Int)
    }

    class ViewHolder(val binding: LayoutAdapterInfoListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutAdapterInfoListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.data = list[position]
        /**
         * The position is read when the tap happens, not captured at bind time, so a row that has
         * moved reports where it is now; during a removal it can be RecyclerView.NO_POSITION (-1).
         */
        holder.binding.clickListener = View.OnClickListener { listener.setItemOnClickListener(holder.adapterPosition) }
        /**
         * Applying the bindings at once stops a recycled row from briefly showing the previous
         * item.
         */
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = list.size

    fun deleteAll() {
        list.clear()
        notifyDataSetChanged()
    }
}
