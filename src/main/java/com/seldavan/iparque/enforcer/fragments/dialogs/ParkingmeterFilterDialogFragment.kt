package com.seldavan.iparque.enforcer.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton

import androidx.core.os.bundleOf
import com.seldavan.iparque.enforcer.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet to choose whether only parking meters requiring collection are listed, and the
 * sort order. It opens with the host's current choice, and apply hands the new one back to the
 * host activity, which must implement ParkingmeterFilterListener. The choice travels in the
 * arguments, so that the system can re-create the sheet.
 */
class ParkingmeterFilterDialogFragment() : BottomSheetDialogFragment() {

    constructor(requiresCollection: Boolean, sortOrder: String) : this() {
        arguments = bundleOf(REQUIRES_COLLECTION to requiresCollection, SORT_ORDER to sortOrder)
    }

    private val _requiresCollection get() = requireArguments().getBoolean(REQUIRES_COLLECTION)
    private val _sortOrder get() = requireArguments().getString(SORT_ORDER)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.dialog_parkingmeter_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        val requiresCollection = view.findViewById<CompoundButton>(R.id.requires_collection)
        val sortAsc = view.findViewById<CompoundButton>(R.id.sort_asc)
        val sortDesc = view.findViewById<CompoundButton>(R.id.sort_desc)
        val applyButton = view.findViewById<Button>(R.id.apply_button)

        requiresCollection.isChecked = _requiresCollection
        sortAsc.isChecked = _sortOrder == SORT_ASC
        sortDesc.isChecked = _sortOrder != SORT_ASC

        applyButton.setOnClickListener {
            (activity as ParkingmeterFilterListener).applyFilter(
                requiresCollection.isChecked,
                if (sortAsc.isChecked) SORT_ASC else SORT_DESC
            )
            dismiss()
        }
    }

    companion object {
        private const val SORT_ASC = "ASC"
        private const val SORT_DESC = "DESC"
        private const val REQUIRES_COLLECTION = "requiresCollection"
        private const val SORT_ORDER = "sortOrder"
    }
}
