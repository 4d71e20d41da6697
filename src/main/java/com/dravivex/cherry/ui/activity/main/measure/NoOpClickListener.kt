package com.dravivex.cherry.ui.activity.main.measure

import android.view.View

/**
 * A no-op click listener.
 */
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Shared stateless instance; every click is ignored, including with a null view.
     */
    override fun onClick(v: View?) {}
}
