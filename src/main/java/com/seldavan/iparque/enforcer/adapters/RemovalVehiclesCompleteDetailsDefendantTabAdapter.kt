/*
 * Serves the three completed-removal detail tabs (general, defendant, photos) to a ViewPager
 * through FragmentPagerAdapter. getItem maps a tab index to a new fragment with no arguments, and
 * getCount always returns TABS_NUMBER.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedDefendantTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedGeneralTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedPhotosTab

class RemovalVehiclesCompleteDetailsDefendantTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet. Any index
     * outside 0 to 2 yields a blank Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_GENERAL -> RemovedVehicleCompletedGeneralTab()
            TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_DEFENDANT -> RemovedVehicleCompletedDefendantTab()
            TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_PHOTOS -> RemovedVehicleCompletedPhotosTab()
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return TABS_NUMBER
    }
    companion object {
        /**
         * Must equal the number of mapped indices; raising it without a new case adds blank tabs.
         */
        private const val TABS_NUMBER = 3
        private const val TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_GENERAL = 0
        private const val TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_DEFENDANT = 1
        private const val TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_PHOTOS = 2
    }
}
