/*
 * Supplies the two pages of a towed vehicle's details pager: details at position 0 and photos at
 * position 1. FragmentPagerAdapter calls getItem only when it has no fragment yet for that
 * position.
 */
package com.seldavan.iparque.enforcer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehicleDetailsTab
import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclePhotosTab

class TowedVehicleDetailsTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = TABS_NUMBER

    override fun getItem(position: Int): Fragment {
        // With a count of 2, the pager requests only 0 and 1. Any other position yields an empty
        // Fragment.
        return when (position) {
            TAB_TOWED_VEHICLE_DETAILS -> TowedVehicleDetailsTab()
            TAB_TOWED_VEHICLE_PHOTOS -> TowedVehiclePhotosTab()
            else -> Fragment()
        }
    }

    companion object {
        private const val TABS_NUMBER = 2
        private const val TAB_TOWED_VEHICLE_DETAILS = 0
        private const val TAB_TOWED_VEHICLE_PHOTOS = 1
    }
}
