/*
 * Callback that hands its implementer the TowPark item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.location.TowPark

interface OnTowParkItemClickListener {

    fun onItemClick(item: TowPark)
}
