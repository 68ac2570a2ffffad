/*
 * Serves the top-level removal tabs to a ViewPager: pending, ongoing and completed at positions 0,
 * 1 and 2.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesCompletedTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesOngoingTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesPendingTab

class RemovalVehiclesTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * The literal positions fix the tab order; anything else gets a blank Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> RemovalVehiclesPendingTab()
            1 -> RemovalVehiclesOngoingTab()
            2 -> RemovalVehiclesCompletedTab()
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return TABS_NUMBER
    }

    companion object {
        /**
         * Covers exactly positions 0 to 2.
         */
        private const val TABS_NUMBER = 3
    }
}
