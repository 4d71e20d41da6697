/*
 * Binds SingleTempBean items into a row layout that a stored preference chooses, and gives
 * BaseCenterAdapter its list, context and viewer type. When the viewer is not "other", share and
 * delete are shown and their clicks go to the registered ICenterAdapter with the position and
 * item, and the count text shows the item's star value. removeItem and loadData change the backing
 * list in place and then refresh the whole adapter.
 */
package com.dravivex.cherry.adapter

import android.content.Context
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.model.bean.IUserType
import com.dravivex.cherry.model.bean.SingleTempBean

// 品质回忆 分享 删除 评论数量
class AdapterCenter<T : SingleTempBean>(private val context: Context, private val list: ArrayList<T>?, private val userInfo: IUserType) : BaseCenterAdapter<T>() {
    override fun getLayout(): Int {
        // The preference is read on every call: false or unset gives layout_adapter_centernfc0,
        // and true gives layout_adapter_centernfc_n_b.
        return SpUtils.getBoolean(context, "SP_VIEWMODEL", false).let {
            when (it) {
                false ->  R.layout.layout_adapter_centernfc0
                true ->  R.layout.layout_adapter_centernfc_n_b
            }
        }
    }

    override fun getAdapterList(): ArrayList<T> {
        // With a null list, each call returns a new empty list, so nothing added to it is kept.
        return list?:  arrayListOf()
    }
    override fun getAdapterContext(): Context {
        return context
    }

    override fun getAdapterIUserType(): IUserType {
        return userInfo
    }


    override fun onBindViewHolderExpandFunc(holder: ViewHolder, position: Int, data: T) {
        // Listeners use a safe call, so clicks before setICenterAdapter is called do nothing.
        if (!userInfo.isOther()) {  // 本人查看
            holder.share.visibility = View.VISIBLE // 显示 分享和删除
            holder.delete.visibility = View.VISIBLE
            holder.share.setOnClickListener {
                iCenterAdapter?.onShareListener(position, data)
            }
            holder.delete.setOnClickListener {
                iCenterAdapter?.onDeleteListener(position, data)
            }
            holder.clickNumber.text = data.star.toString()
        }
    }

    /**
     * Because of "in T", a listener typed to a supertype is accepted, for example
     * ICenterAdapter<SingleTempBean> for an adapter of a subtype.
     */
    private var iCenterAdapter: ICenterAdapter<in T>? = null

    internal fun setICenterAdapter(iCenterAdapter: ICenterAdapter<in T>) {
        this.iCenterAdapter = iCenterAdapter
    }

    interface ICenterAdapter<T : SingleTempBean> {
        fun onShareListener(position: Int, data: T)
        fun onDeleteListener(position: Int, data: T)
    }


    /**
     * 移除数据
     */
    internal fun removeItem(position: Int) {
        // The list must be non-null and the position must be in 0 until size. Otherwise this
        // throws.
        list!!.removeAt(position)
        notifyDataSetChanged()
    }


/***********************************************加载更多******************************************************/

    internal fun loadData(addData: ArrayList<T>?) {
        // Both the list and addData must be non-null, or !! throws a NullPointerException.
        list!!.addAll(addData!!)
        notifyDataSetChanged()
    }

    internal fun loadData(addData: T) {
        // The single item is appended at the end before the full refresh.
        list!!.add(addData)
        notifyDataSetChanged()
    }

}
