/*
 * Keeps the pending blocked vehicles and the supervisor's last location in its arguments and hands
 * both to PendingBlockedDetailsAdapter. onViewCreated builds the pager and subscribes to the swipe
 * events. Those subscriptions live in swipeSubscriptions until onDestroyView clears them, so each
 * new view subscribes afresh without old subscriptions moving a destroyed pager.
 */
package com.seldavan.iparque.enforcer.fragments.dialogs

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.adapters.PendingBlockedDetailsAdapter
import com.seldavan.iparque.enforcer.events.SwipeLeftEvent
import com.seldavan.iparque.enforcer.events.SwipeRightEvent
import com.seldavan.iparque.enforcer.helpers.PageTransformerHelper
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.disposables.CompositeDisposable

/**
 * Bottom sheet that pages through the given pending blocked vehicles. Page changes come from swipe
 * events on RxBus instead of the pager's own gestures alone.
 */
class PendingBlockedVehicleDetails() : BottomSheetDialogFragment() {
    // The list and location are kept in the arguments, so the sheet is rebuilt with them after
    // a rotation or a process restore.
    constructor(blockedVehicles: List<BlockedVehicleACO>, lastKnownLocationSupervisor: Location?) : this() {
        arguments = Bundle().apply {
            // The list is copied into an ArrayList because putSerializable needs a Serializable,
            // and the List type does not promise one.
            putSerializable("blockedVehicles", ArrayList(blockedVehicles))
            putParcelable("location", lastKnownLocationSupervisor)
        }
    }
    /**
     * Each access reads the arguments again, and requireArguments throws if the fragment has none.
     */
    private val _blockedVehicles get() = requireArguments().getSerializable("blockedVehicles") as List<BlockedVehicleACO>
    private val _lastKnownLocationSupervisor get() = requireArguments().getParcelable<Location>("location")
    /**
     * Assigned in onViewCreated before the swipe subscriptions are made, so moveNext and
     * movePrevious always find it set.
     */
    private lateinit var viewPager: ViewPager2
    private val swipeSubscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.dialog_pending_blocked_vehicle_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        viewPager = view.findViewById(R.id.pager)
        viewPager.adapter = PendingBlockedDetailsAdapter(requireActivity(), _blockedVehicles, _lastKnownLocationSupervisor)

        // Called for each visible page as the pager scrolls; the position argument is ignored.
        viewPager.setPageTransformer { page, _ -> PageTransformerHelper.updatePagerHeightForChild(page, viewPager) }

        swipeSubscriptions.add(RxBus.listen(SwipeLeftEvent::class.java)
            .subscribe { movePrevious() })

        swipeSubscriptions.add(RxBus.listen(SwipeRightEvent::class.java)
            .subscribe { moveNext() })
    }

    override fun onDestroyView()
    {
        // clear() disposes the current subscriptions but leaves the container usable, so the next
        // onViewCreated can add new ones.
        swipeSubscriptions.clear()
        super.onDestroyView()
    }

    private fun moveNext() {
        // ViewPager2 clamps currentItem to the adapter's range. A right swipe on the last page, or
        // a left swipe on the first, therefore leaves the page unchanged.
        viewPager.currentItem += 1
    }

    private fun movePrevious() {
        viewPager.currentItem -= 1
    }
}
