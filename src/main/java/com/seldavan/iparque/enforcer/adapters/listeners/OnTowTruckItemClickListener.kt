/*
 * Callback that hands its implementer the TowTruck item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.vehicles.TowTruck

interface OnTowTruckItemClickListener {

    fun onItemClick(item: TowTruck)
}
