package com.dravivex.cherry.base

import com.ashokvarma.bottomnavigation.BottomNavigationBar

/**
 * Bottom bar tab listener: a subclass overrides onTabSelected; unselect and reselect do nothing.
 */
abstract class BaseBottomBar : BottomNavigationBar.OnTabSelectedListener {
    override fun onTabUnselected(position: Int) {
    }

    override fun onTabReselected(position: Int) {
    }
}
