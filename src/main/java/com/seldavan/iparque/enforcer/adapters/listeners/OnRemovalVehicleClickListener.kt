/*
 * Callback that hands its implementer the Removal item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.Removal

interface OnRemovalVehicleClickListener {

    fun onItemClick(item: Removal)
}
