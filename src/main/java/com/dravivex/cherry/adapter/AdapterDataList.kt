/*
 * Shows a list of users in a RecyclerView, each row holding a round avatar loaded by Glide, a
 * nickname and a cancel button. The button text and the dialog message are picked once in init
 * from the type string. Tapping the button opens a MyCustomDialog, and confirming it passes the
 * button, the row position, the dialog and its view to OnDeleteClick, so the listener decides what
 * happens next. The adapter keeps the caller's list by reference. removeItem and clearAllData
 * change what the rows show and then redraw every row.
 */
package com.dravivex.cherry.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dravivex.cherry.R
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.dravivex.cherry.ui.widgets.costomView.RobotoRegularTextViewTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Q账号我关注的和关注我的用户--"信息的列表"--通用Adapter
 */
class AdapterDataList(private var context: Context, private var list: ArrayList<QConcernAndQSubscriberBean.DetailBean>?, type: String, private var onItemClickListener: OnDeleteClick) : RecyclerView.Adapter<AdapterDataList.ViewHolder>() {
    private var deleteDiaTitle: String? = null
    private var deleteDiaContent: String? = null
    private var viewCancelText: String? = null
    //功能见接口
    interface OnDeleteClick {
        /**
         * Gets the cancel button that was tapped, the row position captured at bind time, the open
         * dialog and the dialog's view, so the caller can close the dialog and drop the item
         * itself.
         */
        fun onDeleteClick(view: View, position: Int, dialog: Dialog, diaView: View)
    }

    //--------------------------------------------------------------------------------------------------------
    //--------------------------------------------初始化相关--------------------------------------------------
    init {
        // The type must match one of the two fixed strings exactly. Any other value leaves all
        // three texts null, so the button shows no text and the dialog falls back to "error".
        when (type) {
            //区分文字
            "\u3053\u3053\u308fSub Data List\u3067\u3059" -> {
                deleteDiaTitle = context.getString(R.string.data_list_adapter_cancel_sub)
                deleteDiaContent = context.getString(R.string.data_list_dialog_cancel_sub_content)
                viewCancelText = context.getString(R.string.data_list_adapter_cancel_sub)
            }
            "\u3053\u3053\u308fFans Data List\u3067\u3059" -> {
                deleteDiaTitle = context.getString(R.string.data_list_adapter_cancel_fans)
                deleteDiaContent = context.getString(R.string.data_list_adapter_cancel_fans_content)
                viewCancelText = context.getString(R.string.data_list_adapter_cancel_fans)
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_adapter_data_list, parent, false))

    //--------------------------------------------------------------------------------------------------------
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports the list size, so position stays in range while the list and the
        // count agree.
        val data = list?.get(position)
        //设置Glide
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .error(R.drawable.placeholder)

        //默认的头像地址
        Glide.with(context)
            .load(data!!.head)
            .apply(requestOptions)
            .into(holder.head)
        //数据
        holder.nick.text = data.nick //昵称
        holder.cancel.text = viewCancelText
        holder.cancel.setOnClickListener {
            // Only confirmListener is overridden here, so the delete callback is reached only
            // through the dialog's confirm action.
            MyCustomDialog.simpleDiaLoginShow(context, deleteDiaContent ?: "error", object : MyCustomDialog.OnSimpleListener {
                override fun confirmListener(dialog: Dialog, view: View) {
                    if (onItemClickListener != null) {
                        // position is the value captured when this row was bound; it is not looked
                        // up again when the dialog is confirmed.
                        onItemClickListener.onDeleteClick(it, position, dialog, view)
                    }
                }
            })
        }
        // Tagging the row view with its position lets code that holds only the view find which
        // item it shows.
        holder.itemView.tag = position
    }

    //--------------------------------------------------------------------------------------------------------
    override fun getItemCount() = list!!.size
    //--------------------------------------------外部方法------------------------------------------------------
    fun clearAllData() {
        //注意,这里是新建一个list!
        list = ArrayList()
        // Because a new list is assigned, the caller's ArrayList keeps its items and later changes
        // to it no longer reach this adapter. The redraw then runs with a count of zero.
        this.notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // Removes from the shared list in place, so the caller's list shrinks too. For example,
        // removing position 1 from [A, B, C] leaves [A, C], and the full redraw rebinds C with
        // position 1.
        list?.removeAt(position)
        this.notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnDeleteClick) {
        // The click closure reads this field when the dialog is confirmed, so rows bound earlier
        // also use the new listener.
        this.onItemClickListener = onItemClickListener
    }

    //--------------------------------------------------------------------------------------------------------
    //-------------------------------------------ViewHolder定义-------定义好的控件--------------------
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! on each lookup makes a layout that lacks one of these ids fail when the holder is
         * created, not later while binding.
         */
        val head = view.findViewById<CircleImageView>(R.id.data_list_adapter_civ_head)!!
        val nick = view.findViewById<RobotoRegularTextViewTextView>(R.id.data_list_adapter_rtv_nick)!!
        val cancel = view.findViewById<Button>(R.id.data_list_adapter_tv_cancel)!!
    }
}
