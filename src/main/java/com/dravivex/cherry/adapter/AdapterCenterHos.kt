/*
 * Binds BeanSummaryCB.DetailBean items for BaseHosCenterAdapter and exposes the layout, list,
 * context and viewer type as properties. The tools row is always hidden. For an owner viewer, a
 * pin icon is shown, and its click sends the position and item to the registered ICenterAdapter's
 * itemMenuClick. removeItem and loadData change the backing list in place and then redraw
 * everything.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.IUserType

// 医院回忆 无分享 删除评论
class AdapterCenterHos<T : BeanSummaryCB.DetailBean>(private val context: Context, private val list: ArrayList<T>?, private val userInfo: IUserType) : BaseHosCenterAdapter<T>() {

    override val layout: Int get() {
        // The preference is still read, but both branches return layout_adapter_centernfc0, so the
        // chosen layout is the same.
        return SpUtils.getBoolean(context, "SP_VIEWMODEL", false).let {
            when (it) {
                false -> R.layout.layout_adapter_centernfc0
                true -> R.layout.layout_adapter_centernfc0
            }
        }
    }


    override val adapterList: ArrayList<T> get() {
        // A null list yields a fresh empty list on each access, so additions to it are lost.
        return list?:  arrayListOf()
    }

    override val adapterContext: Context get() {
        return context
    }

    override val adapterIUserType: IUserType get() {
        return userInfo
    }

    override fun onBindViewHolderExpandFunc(holder: ViewHolder, position: Int, data: T) {
        holder.tools.visibility = View.GONE // 隐藏 分享 删除 点赞数
        if (!userInfo.isOther()) {
            holder.pullIv.visibility = View.VISIBLE  // 显示图钉
            holder.pullIv.setOnClickListener {
                // If no listener is registered, the safe call makes a tap a no-op.
                iCenterAdapter?.itemMenuClick(position, data)
            }
        }
    }

    private var iCenterAdapter: ICenterAdapter<in T>? = null

    internal fun setICenterAdapter(iCenterAdapter: ICenterAdapter<in T>) {
        this.iCenterAdapter = iCenterAdapter
    }

    interface ICenterAdapter<T : BeanSummaryCB.DetailBean> {
        fun itemMenuClick(position: Int, data: T)
    }


    /**
     * 移除数据
     */
    internal fun removeItem(position: Int) {
        // The list must be non-null and the position must be a valid index, or this throws.
        list!!.removeAt(position)
        notifyDataSetChanged()
    }

    /******************************************添加数据***********************************************/
    internal fun loadData(addData: ArrayList<T>?) {
        // Requires both the list and addData to be non-null.
        list!!.addAll(addData!!)
        notifyDataSetChanged()
    }

    internal fun loadData(addData: T) {
        list!!.add(addData)
        notifyDataSetChanged()
    }

}
