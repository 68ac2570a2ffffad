/*
 * Serves two completed-removal detail tabs, general and photos, to a ViewPager. It has no
 * defendant tab, so photos sits at index 1 here.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedGeneralTab
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedPhotosTab

class RemovalVehiclesCompleteDetailsTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Any index other than 0 or 1 yields a blank Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_GENERAL -> RemovedVehicleCompletedGeneralTab()
            TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_PHOTOS -> RemovedVehicleCompletedPhotosTab()
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return TABS_NUMBER
    }

    companion object {
        /**
         * Must match the two mapped indices.
         */
        private const val TABS_NUMBER = 2
        private const val TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_GENERAL = 0
        private const val TAB_REMOVAL_VEHICLE_COMPLETED_DETAIL_PHOTOS = 1
    }
}
