/*
 * Handles the two callbacks of the measure-binding dialog for a MeasureActivity. confirmListener
 * checks the entered name and, if it is not blank, asks the activity's viewModel to bind it to the
 * activity's sn and records it on the activity. initBindList fills the dialog's RecyclerView with
 * the owners of the given SelectBindBean, or hides the list when there are none. Each owner row's
 * confirm asks the viewModel to unbind that owner by id and row position.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterBinding
import com.dravivex.cherry.data.callbean.SelectBindBean
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog

/**
 * 绑定对话框回调，处理提交和RecyclerView初始化
 */
internal class MeasureBindingListener(
    private val activity: MeasureActivity,
    private val list: SelectBindBean?
) : MyCustomDialog.OnMeasureBindingListener {

    override fun confirmListener(dialog: Dialog, view: View, na: String) {
        // Empty or whitespace-only input such as "  " shows an error toast and closes the dialog
        // without binding.
        if (na.isBlank() && na.trim() == "") {
            UtilsToast.showToast(activity, activity.getString(R.string.input_na_error))
            dialog.dismiss()
        } else {
            activity.viewModel.bindingMeasure(activity.sn, na)
            // The name is stored on the activity only after the bind request is sent; a blank name
            // never reaches it.
            activity.na = na
            dialog.dismiss()
        }
    }

    override fun initBindList(dialog: Dialog, view: View) {
        val rvList = view.findViewById<RecyclerView>(R.id.measure_binding_rv_user)
        // A null list, null owners or an empty owners list all hide the list, so the non-null
        // assertions below only run when owners has entries.
        if (!list?.owners.isNullOrEmpty()) {
            rvList.visibility = View.VISIBLE
            // The adapter is kept on the activity rather than locally.
            activity.bindingAdapter =
                AdapterBinding(activity, list!!.owners!!, object : AdapterBinding.OnAdapterBinding {
                    override fun confirmListener(data: SelectBindBean.OwnerBean, holder: AdapterBinding.ViewHolder, position: Int) {
                        // Owners with an empty or missing id are never unbound.
                        if (!data.id.isNullOrEmpty()) {
                            activity.viewModel.unBinding(data.id!!, position)
                        }
                    }
                })
            rvList.layoutManager = LinearLayoutManager(activity)
            rvList.adapter = activity.bindingAdapter
        } else {
            rvList.visibility = View.GONE
        }
    }
}
