/*
 * Handles the camera choice with the same flow as the album listener. After dismissing the dialog,
 * it requests camera plus both storage permissions. When every one is granted, it calls createFile
 * and then opCamera on the fragment; otherwise it shows a denial toast.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.Manifest
import android.app.Dialog
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.UtilsToast
import com.permissionx.guolindev.PermissionX

class HeadCameraClickListener : View.OnClickListener {

    private val fragment: FragmentMine
    private val dialog: Dialog

    constructor(fragment: FragmentMine, dialog: Dialog) {
        this.fragment = fragment
        this.dialog = dialog
    }

    override fun onClick(v: View?) {
        // The dialog closes before the request, so a denial leaves no dialog open.
        dialog.dismiss()

        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Throws if the fragment has no activity, so the fragment must still be attached when the
        // click arrives.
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
                    fragment.createFile()
                    // opCamera runs only after createFile has returned.
                    fragment.opCamera()
                } else {
                    // Uses the fragment's own context, so unlike the album listener no layout has
                    // to be held.
                    UtilsToast.showToast(fragment.context!!, fragment.getString(R.string.denied_camera_head))
                }
            }
    }
}
