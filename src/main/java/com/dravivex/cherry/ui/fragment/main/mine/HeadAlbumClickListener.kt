/*
 * Handles the album choice in a picture dialog. It dismisses the dialog, then asks PermissionX for
 * both external-storage permissions. Only when all are granted does it call the fragment's
 * createFile and then openAlbum; otherwise it shows a denial toast. The fragment supplies the
 * activity, the strings and the follow-up actions, while the layout only provides the toast's
 * context.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.UtilsToast
import com.permissionx.guolindev.PermissionX

class HeadAlbumClickListener : View.OnClickListener {

    private val layout: LinearLayout
    private val fragment: FragmentMine
    private val dialog: Dialog

    constructor(layout: LinearLayout, fragment: FragmentMine, dialog: Dialog) {
        this.layout = layout
        this.fragment = fragment
        this.dialog = dialog
    }

    override fun onClick(v: View?) {
        // Dismissing first closes the dialog no matter how the permission request turns out.
        dialog.dismiss()

        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // activity!! throws if the fragment is detached, so this click must arrive while the
        // fragment is attached.
        PermissionX.init(fragment.activity!!)
            .permissions(*permissions)
            .onExplainRequestReason { scope, deniedList ->
                val message = fragment.getString(R.string.reason_camera)
                val positiveText = fragment.getString(R.string.confirm)
                val negativeText = fragment.getString(R.string.cancel)
                scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText)
            }
            .onForwardToSettings { scope, deniedList ->
                val message = fragment.getString(R.string.reason_camera)
                val positiveText = fragment.getString(R.string.confirm)
                val negativeText = fragment.getString(R.string.cancel)
                scope.showForwardToSettingsDialog(deniedList, message, positiveText, negativeText)
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // createFile runs and returns before openAlbum is called.
                    fragment.createFile()
                    fragment.openAlbum(fragment.openAlbum)
                } else {
                    // context!! throws on a null context; the text is the head-picture denial
                    // message.
                    UtilsToast.showToast(layout.context!!, fragment.getString(R.string.denied_camera_head))
                }
            }
    }
}
