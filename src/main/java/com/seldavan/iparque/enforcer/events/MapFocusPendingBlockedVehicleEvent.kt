/*
 * Event wrapping an optional BlockedVehicleACO for map focus, null by default.
 */
package com.seldavan.iparque.enforcer.events

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO

data class MapFocusPendingBlockedVehicleEvent(
    val vehicle: BlockedVehicleACO? = null
)
