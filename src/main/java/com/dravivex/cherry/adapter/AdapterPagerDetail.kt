/*
 * Pages a list of views that are built beforehand; each page's key object is the view itself,
 * which is why isViewFromObject compares by identity.
 */
package com.dravivex.cherry.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/** Pages that are ready-made views, one per user of the map's marker sheet. */
class AdapterPagerDetail(private val views: MutableList<View>) : PagerAdapter() {
    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // A view can have only one parent, so it must leave the container before the same page is
        // instantiated again.
        container.removeView(`object` as View)
    }
}
