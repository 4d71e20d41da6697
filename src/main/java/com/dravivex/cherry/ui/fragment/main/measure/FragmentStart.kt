package com.dravivex.cherry.ui.fragment.main.measure

import androidx.fragment.app.Fragment

/**
 * The bottom bar's measure page. ActivityMain never shows it: its tab starts a measurement instead.
 */
class FragmentStart : Fragment() {
    companion object {
        fun newInstance(): FragmentStart = FragmentStart()
    }
}
