/*
 * Callback that hands its implementer the ParkingMeterDetails item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails

interface OnParkingMeterClickListener {

    fun onItemClick(item: ParkingMeterDetails)
}
