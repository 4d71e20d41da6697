/*
 * Dispatches taps on the mine-page settings list by row position. Each tap first passes a debounce
 * check against the fragment's lastClickTime and delay, then a network check. Row 0 requests
 * camera and storage permissions and then offers a scan-or-album dialog. Row 1 opens a QR or
 * settings screen for logged-in users. Rows 2 and 3 open the feedback and other-settings screens
 * unless isHos is set. The fragment holds the shared click-time state and starts every activity.
 */
package com.dravivex.cherry.ui.fragment.main.mine

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.BaseMyAdapter
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.ui.activity.main.mine.ActivityFeedBack
import com.dravivex.cherry.ui.activity.main.mine.OtherSettingActivity
import com.dravivex.cherry.ui.activity.main.mine.ScannerQRCodeActivity
import com.dravivex.cherry.ui.activity.main.mine.ShowMyQRCodeActivity
import com.dravivex.cherry.ui.widgets.costomDialog.MyCustomDialog
import com.permissionx.guolindev.PermissionX

class SettingListClickListener : BaseMyAdapter.IBaseMyAdp {

    private val fragment: FragmentMine
    /**
     * When true, rows 2 and 3 ignore taps; this is separate from the stored isHosServer flag read
     * on each click.
     */
    private val isHos: Boolean

    constructor(fragment: FragmentMine, isHos: Boolean) {
        this.fragment = fragment
        this.isHos = isHos
    }

    override fun viewOnCLickListener(position: Int) {
        val curClickTime = System.currentTimeMillis()
        // Ignore clicks that follow the previous one within the fragment's delay
        if (curClickTime - fragment.lastClickTime > fragment.delay) {
            // Only accepted taps move the timestamp. With delay 1000, an accepted tap at 0 ms sets
            // it, a tap at 600 ms is dropped, and a tap at 1100 ms is accepted.
            fragment.lastClickTime = curClickTime
            // Read from shared preferences on every accepted tap, defaulting to false when the key
            // is absent, so a stored change applies on the next tap.
            val isHosServer = SpUtils.getBoolean(MyApplication.mContext, "SP_IS_HOS_SERVER_KEY", false)

            // All rows need a network connection, including those that only open a local screen.
            if (fragment.isNetworkConnect) {
                // Positions outside 0 to 3 match no branch and do nothing.
                when (position) {
                    0 -> {
                        // All three permissions are required before the dialog appears, even
                        // though the album path does not use the camera.
                        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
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
                                    // The scan-or-album dialog appears only after every permission
                                    // is granted, and its camera choice starts the scanner
                                    // activity.
                                    MyCustomDialog.showPhotoDialog(fragment.context!!, object : MyCustomDialog.OnChoosePhotoListener {
                                        override fun onCameraListener(dialog: Dialog, view: View) {
                                            fragment.startActivity(Intent(fragment.context, ScannerQRCodeActivity::class.java))
                                        }

                                        override fun onAlbumListener(dialog: Dialog, view: View) {
                                            // Passes openAlbumQRCode rather than the openAlbum
                                            // value used for the head picture, so the two album
                                            // requests stay distinct.
                                            fragment.openAlbum(fragment.openAlbumQRCode)
                                        }
                                    })
                                } else {
                                    UtilsToast.showToast(fragment.context!!, fragment.getString(R.string.denied_camera_qrc))
                                }
                            }
                    }
                    1 -> {
                        // Depends on the global login flag; logged-out users only get a toast.
                        if (MyApplication.loginStatus) {
                            // A true stored isHosServer flag sends the user to
                            // OtherSettingActivity instead of the QR page.
                            if (isHosServer) {
                                fragment.startActivity(Intent(fragment.context, OtherSettingActivity::class.java))
                            } else {
                                val bundle = Bundle()
                                // myUserInfo goes in under one key inside a bundle that is itself
                                // nested under the "Bundle Mine" extra, so the receiver must
                                // unwrap both keys.
                                bundle.putSerializable("Bundle mine user info", fragment.myUserInfo)
                                fragment.startActivity(Intent(fragment.context, ShowMyQRCodeActivity::class.java).putExtra("Bundle Mine", bundle))
                            }
                        } else {
                            fragment.showToast(fragment.getString(R.string.unlogin_state))
                        }
                    }
                    2 -> {
                        // With isHos true, the tap is still debounced and network-checked but
                        // opens nothing.
                        if (!isHos) {
                            fragment.startActivity(Intent(fragment.context, ActivityFeedBack::class.java))
                        }
                    }
                    3 -> {
                        if (!isHos) {
                            fragment.startActivity(Intent(fragment.context, OtherSettingActivity::class.java))
                        }
                    }
                }
            } else {
                // Offline taps have already moved lastClickTime, so another tap within the delay
                // is ignored too.
                fragment.showToast(fragment.getString(R.string.no_network))
            }
        }
    }
}
