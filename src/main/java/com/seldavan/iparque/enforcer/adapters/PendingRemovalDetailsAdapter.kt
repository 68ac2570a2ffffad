/*
 * Feeds a ViewPager2 one details page per pending removal. Each page is a fragment whose arguments
 * carry that removal, the shared supervisor location and its position flags and counters. The list
 * and the location come in through the constructor and are never replaced.
 */
package com.seldavan.iparque.enforcer.adapters

import android.location.Location
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.seldavan.iparque.enforcer.fragments.PendingRemovalDetailsFragment
import com.seldavan.sdk.iparque.models.enforcement.Removal

class PendingRemovalDetailsAdapter(
    activity: FragmentActivity,
    private val removals: List<Removal>,
    private val lastKnownLocationSupervisor: Location?) : FragmentStateAdapter(activity)  {

    override fun getItemCount(): Int {
        return removals.size
    }

    /**
     * Arguments are set only for a position inside the list. Example: with 1 removal, position 0
     * gives HAS_PREVIOUS false, HAS_NEXT false, CURRENT 1 and TOTAL 1.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = PendingRemovalDetailsFragment()
        if (removals.size > position) {
            val bundle = Bundle()
            bundle.putSerializable("com.seldavan.iparque.enforcer.REMOVAL", removals[position])
            bundle.putParcelable("com.seldavan.iparque.enforcer.SUPERVISOR_LOCATION", lastKnownLocationSupervisor)
            bundle.putBoolean("com.seldavan.iparque.enforcer.HAS_PREVIOUS" , (position != 0))
            bundle.putBoolean("com.seldavan.iparque.enforcer.HAS_NEXT" , (position != itemCount - 1))
            bundle.putInt("com.seldavan.iparque.enforcer.CURRENT" , (position + 1))
            bundle.putInt("com.seldavan.iparque.enforcer.TOTAL" , itemCount)
            fragment.arguments=bundle
        }
        return fragment
    }

}
