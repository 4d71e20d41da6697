/*
 * Shows each string of the list as the title of a layout_adp_f_mine row, with BaseMyAdapter
 * handling inflation and holder creation.
 */
package com.dravivex.cherry.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dravivex.cherry.R

class AdapterMineFragment constructor(list: ArrayList<String>) : BaseMyAdapter<String, AdapterMineFragment.ViewHolder>(list) {

    override fun getViewHolder(view: View): AdapterMineFragment.ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolderFunc(data: String, holder: AdapterMineFragment.ViewHolder, position: Int) {
        holder.title.text = data
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_adp_f_mine
    }

    /**
     * image is looked up but never set during binding, so it keeps whatever the layout defines.
     */
    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val title: TextView =view.findViewById(R.id.layout_adp_tv_title)
        val image: ImageView =view.findViewById(R.id.layout_adp_iv_click)
    }
}
