/*
 * Inflates a market info layout into a bottom-styled Dialog. The IMapMarketDialog callback fills
 * the view and attaches its own listeners before both are passed to setBottomDialog.
 */
package com.dravivex.cherry.ui.widgets.costomDialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.dravivex.cherry.R
import com.dravivex.cherry.global.setBottomDialog

class MapMarketDialog {
    companion object {
        fun show(context: Context, iMapMarketDialog: IMapMarketDialog) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_viewpager_mapoverlaymarketinfo0, null)
            // The callback runs before setBottomDialog, so it must set up the view here and close
            // the dialog later itself.
            iMapMarketDialog.mapMarketEvent(dialog, view)
            setBottomDialog(context, dialog, view, 1.0, true, Gravity.TOP, 0, 0)
        }
    }

    interface IMapMarketDialog {
        fun mapMarketEvent(dialog: Dialog, view: View)
    }
}
