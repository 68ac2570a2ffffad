/*
 * Callback that hands its implementer the TowedVehicle item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle

interface OnTowParkVehicleItemClickListener {

    fun onItemClick(item: TowedVehicle)
}
