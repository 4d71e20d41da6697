/*
 * Keeps a two-tab header in step with a ViewPager. When page 0 or 1 is selected, the matching
 * indicator view is shown and the other hidden, and the two title texts swap between color0 for
 * the selected tab and color1 for the other.
 */
package com.dravivex.cherry.dbutils.onlistener

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class DataViewPagerChangeListener(
    private val color0: Int,
    private val color1: Int,
    private val firstStr: TextView,
    private val first: TextView,
    private val secondStr: TextView,
    private val second: TextView
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Positions other than 0 and 1 leave the header unchanged, and scroll callbacks do
        // nothing.
        when (position) {
            0 -> {
                first.visibility = View.VISIBLE
                firstStr.setTextColor(color0)
                secondStr.setTextColor(color1)
                second.visibility = View.INVISIBLE
            }
            1 -> {
                second.visibility = View.VISIBLE
                firstStr.setTextColor(color1)
                secondStr.setTextColor(color0)
                first.visibility = View.INVISIBLE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

}
