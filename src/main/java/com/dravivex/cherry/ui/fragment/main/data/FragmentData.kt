/*
 * Builds a screen that switches between two child fragments in a pager with two tabs. newInstance
 * creates the fragment, and onCreateView inflates the layout before calling initDataPager, which
 * needs rootView to be set. initDataPager fills the page list, registers a page change listener
 * with two colors and both tabs' views, then sets the adapter and opens page 1. Tapping a tab's
 * text view selects its page.
 */
package com.dravivex.cherry.ui.fragment.main.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dravivex.cherry.R
import com.dravivex.cherry.adapter.AdapterDataFragmentPager
import com.dravivex.cherry.base.BaseFragment
import com.dravivex.cherry.dbutils.onlistener.DataViewPagerChangeListener
import com.dravivex.cherry.ui.fragment.main.data.attation.FragmentAttention
import com.dravivex.cherry.ui.fragment.main.data.mytem.FragmentMyTem
import com.dravivex.cherry.ui.widgets.costomView.NoScrollViewPager

import java.util.ArrayList

class FragmentData : Fragment() {
    companion object {
        /**
         * The arguments Bundle is empty, so no values are passed to the fragment.
         */
        fun newInstance(): FragmentData {
            val arguments = Bundle()
            val fragment = FragmentData()
            fragment.arguments = arguments
            return fragment
        }
    }
    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var adapter: AdapterDataFragmentPager
    /**
     * The adapter holds this list. It is cleared and filled again each time the view is created.
     */
    private val list = ArrayList<BaseFragment<*, *, *>>()

    override fun toString(): String {
        return "FragmentData"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves the view unattached, because the fragment manager adds the returned
        // view to the container.
        rootView = inflater.inflate(R.layout.fragment_data, container, false)

        initDataPager()
        return rootView
    }
    private fun initDataPager(){
        // Page order matters: index 0 is FragmentAttention and index 1 is FragmentMyTem, matching
        // the tab click handlers below. A recreated view starts the list again.
        list.clear()
        list.add(FragmentAttention().newInstance())
        list.add(FragmentMyTem().newInstance())
        // The listener is registered before the adapter and currentItem are set, so the first move
        // to page 1 also reaches it. context!! throws if the fragment is not attached.
        rootView.findViewById<NoScrollViewPager>(R.id.data_viewpager)!!.addOnPageChangeListener(
            DataViewPagerChangeListener(
                ContextCompat.getColor(context!!, R.color.colorBlack39),
                ContextCompat.getColor(context!!, R.color.colorGray),
                rootView.findViewById<TextView>(R.id.data_first_str)!!,
                rootView.findViewById<TextView>(R.id.data_first_tab)!!,
                rootView.findViewById<TextView>(R.id.data_second_str)!!,
                rootView.findViewById<TextView>(R.id.data_second_tab)!!
            )
        )

        // childFragmentManager makes the pages nested fragments owned by this fragment.
        adapter = AdapterDataFragmentPager(childFragmentManager, list)
        rootView.findViewById<NoScrollViewPager>(R.id.data_viewpager)!!.adapter = adapter
        // The second tab is shown first
        rootView.findViewById<NoScrollViewPager>(R.id.data_viewpager)!!.currentItem = 1
        // Each tab click sets currentItem, so the change goes through the listener registered
        // above.
        rootView.findViewById<TextView>(R.id.data_first_str)!!.setOnClickListener {
            rootView.findViewById<NoScrollViewPager>(R.id.data_viewpager)!!.currentItem = 0
        }
        rootView.findViewById<TextView>(R.id.data_second_str)!!.setOnClickListener {
            rootView.findViewById<NoScrollViewPager>(R.id.data_viewpager)!!.currentItem = 1
        }
    }
}
