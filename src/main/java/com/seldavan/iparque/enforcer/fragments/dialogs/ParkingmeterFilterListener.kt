package com.seldavan.iparque.enforcer.fragments.dialogs

/**
 * Implemented by the host of ParkingmeterFilterDialogFragment to receive the chosen filter and
 * sort order ("ASC" or "DESC").
 */
interface ParkingmeterFilterListener {

    fun applyFilter(filterCollections: Boolean, filterOrder: String)

}
