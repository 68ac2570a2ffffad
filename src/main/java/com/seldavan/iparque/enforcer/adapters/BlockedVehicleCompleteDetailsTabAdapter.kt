/*
 * Supplies the three pages of the detail view for a completed blocked vehicle: data, location and
 * photos. Each page is a tab fragment built through newInstance with the same vehicleId. Positions
 * 0, 1 and 2 map to these tabs. getCount fixes the count at three, so the pager asks only for
 * those positions. Any other position would receive a plain empty Fragment.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.enforcer.fragments.tabs.BlockedVehicleCompletedDetailsTab
import com.seldavan.iparque.enforcer.fragments.tabs.BlockedVehicleCompletedLocationTab
import com.seldavan.iparque.enforcer.fragments.tabs.BlockedVehicleCompletedPhotosTab

class BlockedVehicleCompleteDetailsTabAdapter(fm: FragmentManager, val vehicleId: Int) :
    FragmentPagerAdapter(fm) {
    companion object {
        private const val TABS_NUMBER = 3
        private const val TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_DATA = 0
        private const val TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_LOCATION = 1
        private const val TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_PHOTOS = 2
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_DATA -> {
                // newInstance is called on a throwaway tab object, and the fragment it returns is
                // the one handed to the pager.
                return BlockedVehicleCompletedDetailsTab().newInstance(vehicleId)
            }
            TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_LOCATION -> {
                return BlockedVehicleCompletedLocationTab().newInstance(vehicleId)
            }
            TAB_BLOCKED_VEHICLE_COMPLETED_DETAIL_PHOTOS -> {
                return BlockedVehicleCompletedPhotosTab().newInstance(vehicleId)
            }
        }
        // Reached only for a position outside 0 to 2.
        return Fragment()
    }

    override fun getCount(): Int {
        return TABS_NUMBER
    }
}
