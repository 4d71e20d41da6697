/*
 * Sets the font once, at construction, in init. Each instance loads the font file again through
 * Typeface.createFromAsset, so many instances repeat that load.
 */
package com.dravivex.cherry.ui.widgets.costomView

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView in the Roboto Regular font (assets/fonts/Roboto-Regular.ttf). */
class RobotoRegularTextViewTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
    }
}
