/*
 * Supplies a two-page pager of removal vehicles: pending at position 0 and completed at position
 * 1. The public constants expose tab positions to other code.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesCompletedTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesPendingTab

class UnblockingVehiclesTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = TABS_NUMBER

    override fun getItem(position: Int): Fragment {
        // The pager asks only for positions below getCount, so 0 and 1. Any other value gives an
        // empty Fragment.
        return when (position) {
            TAB_REMOVAL_VEHICLES_PENDING -> RemovalVehiclesPendingTab()
            TAB_REMOVAL_VEHICLES_COMPLETED_UNBLOCKING -> RemovalVehiclesCompletedTab()
            else -> Fragment()
        }
    }

    companion object {
        private const val TABS_NUMBER = 2

        const val TAB_REMOVAL_VEHICLES_PENDING = 0
        const val TAB_REMOVAL_VEHICLES_COMPLETED = 2

        /**
         * This shares the value 1 with TAB_REMOVAL_VEHICLES_COMPLETED_UNBLOCKING, so both name the
         * same page.
         */
        const val TAB_REMOVAL_VEHICLES_ONGOING = 1
        const val TAB_REMOVAL_VEHICLES_COMPLETED_UNBLOCKING = 1

    }
}
