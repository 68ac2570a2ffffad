/*
 * Callback that receives the Abandoned item passed to onCancelClick.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.vehicles.Abandoned

interface OnAbandonedVehicleItemClickListener {

    fun onCancelClick(item: Abandoned)
}
