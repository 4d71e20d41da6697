/*
 * Offers a share-target dialog with two image buttons. Each button routes its tap to one
 * IShareScene method, passing the dialog but not the view.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import com.dravivex.cherry.R
import com.dravivex.cherry.global.setBottomDialog

class ShareSceneDialog {
    companion object {
        fun selectScene(context: Context, iShareScene: IShareScene) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view =
                LayoutInflater.from(context).inflate(R.layout.layout_dialog_share_image, null)
            val wechatLine = view.findViewById<ImageView>(R.id.share_dialog_wechat_line)
            val wechatSession = view.findViewById<ImageView>(R.id.share_dialog_wechat_session)
            // The timeline image maps to toWXSceneTimeline and the session image to
            // toWXSceneSession. Neither handler here dismisses the dialog, so the callback must.
            wechatLine.setOnClickListener {
                iShareScene.toWXSceneTimeline(dialog)
            }
            wechatSession.setOnClickListener {
                iShareScene.toWXSceneSession(dialog)
            }
            setBottomDialog(context, dialog, view, 1.0, true, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Only the dialog is passed, so implementers cannot reach the widgets of the inflated layout.
     */
    interface IShareScene {
        fun toWXSceneTimeline(dialog: Dialog)
        fun toWXSceneSession(dialog: Dialog)
    }
}
