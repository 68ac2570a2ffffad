/*
 * Supplies the two pages of the towed vehicles pager: vehicles on the way at position 0 and
 * vehicles in the park at position 1. FragmentPagerAdapter creates each through getItem only once
 * per position.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclesInParkTab
import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclesOnTheWayTab

class TowedVehiclesTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = TABS_NUMBER

    override fun getItem(position: Int): Fragment {
        // Only 0 and 1 are requested because getCount is 2. Anything else gets an empty Fragment.
        return when (position) {
            TAB_ON_THE_WAY -> TowedVehiclesOnTheWayTab()
            TAB_IN_PARK -> TowedVehiclesInParkTab()
            else -> Fragment()
        }
    }

    companion object {
        private const val TABS_NUMBER = 2
        private const val TAB_ON_THE_WAY = 0
        private const val TAB_IN_PARK = 1
    }
}
