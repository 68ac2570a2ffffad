/*
 * Supplies the pages of a two-tab blocked-vehicles pager: position 0 builds a pending tab and
 * position 1 builds a completed tab. Any other position returns an empty plain Fragment, but
 * getCount only reports positions 0 and 1.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.fragments.tabs.BlockedVehiclesCompleteTab
import com.seldavan.iparque.enforcer.fragments.tabs.BlockedVehiclesPendingTab

class BlockedVehiclesTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment

        when (position) {
            TAB_BLOCKED_VEHICLES_PENDING -> fragment = BlockedVehiclesPendingTab()
            TAB_BLOCKED_VEHICLES_COMPLETED -> fragment = BlockedVehiclesCompleteTab()
            else -> {
                fragment = Fragment()
            }
        }

        return fragment
    }

    override fun getCount(): Int {
        return TABS_NUMBER
    }

    companion object {
        private const val TABS_NUMBER = 2

        /**
         * This index is public, unlike the completed index, so code outside the adapter can refer
         * to the pending page.
         */
        const val TAB_BLOCKED_VEHICLES_PENDING = 0
        private const val TAB_BLOCKED_VEHICLES_COMPLETED = 1
    }
}
