/*
 * Feeds a ViewPager2 one details page per blocked vehicle. Each page is a fragment whose arguments
 * carry that vehicle, the supervisor location and the page's place in the list. The list and the
 * location are fixed at construction, so the page count follows the list size and every page gets
 * the same location.
 */
package com.seldavan.iparque.enforcer.adapters

import android.location.Location
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.seldavan.iparque.enforcer.fragments.PendingBlockedVehicleDetailsFragment
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO

class PendingBlockedDetailsAdapter(
    activity: FragmentActivity,
    private val _blockedVehicles: List<BlockedVehicleACO>,
    private val _lastKnownLocationSupervisor: Location?) : FragmentStateAdapter(activity)  {

    override fun getItemCount(): Int {
        return _blockedVehicles.size
    }

    /**
     * Arguments are set only when position is inside the list; otherwise the fragment is returned
     * with no arguments. Example: with 3 vehicles, position 2 gives HAS_PREVIOUS true, HAS_NEXT
     * false, CURRENT 3 (one-based) and TOTAL 3.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = PendingBlockedVehicleDetailsFragment()
        if (_blockedVehicles.size > position) {
            val bundle = Bundle()
            bundle.putSerializable("com.seldavan.iparque.enforcer.BLOCKED", _blockedVehicles[position])
            // The location may be null and is stored as given.
            bundle.putParcelable("com.seldavan.iparque.enforcer.SUPERVISOR_LOCATION", _lastKnownLocationSupervisor)
            bundle.putBoolean("com.seldavan.iparque.enforcer.HAS_PREVIOUS" , (position != 0))
            bundle.putBoolean("com.seldavan.iparque.enforcer.HAS_NEXT" , (position != itemCount - 1))
            bundle.putInt("com.seldavan.iparque.enforcer.CURRENT" , (position + 1))
            bundle.putInt("com.seldavan.iparque.enforcer.TOTAL" , itemCount)
            fragment.arguments=bundle
        }
        return fragment
    }
}
