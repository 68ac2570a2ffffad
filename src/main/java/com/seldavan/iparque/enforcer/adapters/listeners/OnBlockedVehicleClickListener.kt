/*
 * Callback that hands its implementer the BlockedVehicleCompleted item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted

interface OnBlockedVehicleClickListener {

    fun onItemClick(item: BlockedVehicleCompleted)
}
