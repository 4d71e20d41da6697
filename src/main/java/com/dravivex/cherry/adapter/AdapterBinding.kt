/*
 * Shows each SelectBindBean.OwnerBean row's nick with an unbind control. It overrides
 * getViewHolder and getLayoutId to give BaseMyAdapter the row holder and the adapter_binding
 * layout. Tapping the unbind text shows or hides a confirm/cancel button group. Confirm hides the
 * group and passes the row's bean, holder and position to the OnAdapterBinding given at
 * construction; cancel only hides it.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.data.callbean.SelectBindBean

class AdapterBinding(private val context: Context, list: ArrayList<SelectBindBean.OwnerBean>, private val onAdapterBinding: OnAdapterBinding) : BaseMyAdapter<SelectBindBean.OwnerBean, AdapterBinding.ViewHolder>(list) {

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_binding
    }

    /**
     * Each bind replaces the holder's click listener on the unbind text, so a reused holder never
     * keeps the previous row's toggle.
     */
    override fun onBindViewHolderFunc(data: SelectBindBean.OwnerBean, holder: ViewHolder, position: Int) {
        holder.nick.text = data.nick
        // A reused holder starts closed, so its confirm is set again for this row when it opens.
        holder.gp.visibility = View.GONE
        holder.image.setOnClickListener {
            if (holder.gp.visibility == View.VISIBLE) { // 隐藏
                holder.gp.visibility = View.GONE
            } else { // 显示
                holder.gp.visibility = View.VISIBLE
                // This listener captures the data and position from this bind, and it is set again
                // each time the group opens.
                holder.confrim.setOnClickListener {  // 确认解绑
                    // The group is hidden before the callback runs, so the row is already closed
                    // when the caller handles the unbind.
                    holder.gp.visibility = View.GONE
                    onAdapterBinding.confirmListener(data, holder, position)
                }

                holder.cancel.setOnClickListener {  // 取消解绑
                    holder.gp.visibility = View.GONE
                }
            }
        }
    }

    /**
     * All five views are looked up once, when the holder is created, not on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nick: TextView = view.findViewById(R.id.adp_measure_tv_nick)
        val image: TextView = view.findViewById(R.id.adp_measure_tv_unbinding)
        val confrim = view.findViewById<TextView>(R.id.adp_binding_tv_confirm)
        val cancel = view.findViewById<TextView>(R.id.adp_binding_tv_cancel)
        val gp = view.findViewById<ConstraintLayout>(R.id.adp_binding_cl_btn)
    }

    /***********************************************adapter接口******************************************************/
    interface OnAdapterBinding {
        fun confirmListener(data: SelectBindBean.OwnerBean, holder: AdapterBinding.ViewHolder, position: Int)
    }


}
