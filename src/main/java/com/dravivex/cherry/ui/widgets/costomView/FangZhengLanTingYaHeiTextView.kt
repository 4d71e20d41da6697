/*
 * Sets the font once, at construction, in init. Each instance loads the font file again through
 * Typeface.createFromAsset, so many instances repeat the load.
 */
package com.dravivex.cherry.ui.widgets.costomView

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView in the FangZheng LanTing YaHei font (assets/fonts/FangZhengLanTingYaHei.ttf). */
class FangZhengLanTingYaHeiTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/FangZhengLanTingYaHei.ttf")
    }
}
