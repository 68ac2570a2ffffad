/*
 * Adapts a Removal record into a map clustering item. The position is built once from the given
 * coordinates, and the title, snippet and record come back unchanged, so markers and clusters can
 * use the vehicle behind them.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class RemovalVehicleMapItem(
    lat: Double,
    lng: Double,
    private val _title: String,
    private val _snippet: String,
    private val _vehicle: Removal
) : ClusterItem {

    /**
     * Set only in init, so every getPosition call returns the same LatLng instance.
     */
    private val _position: LatLng

    init {
        _position = LatLng(lat, lng)
    }

    override fun getPosition(): LatLng {
        return _position
    }

    override fun getTitle(): String? {
        return _title
    }

    override fun getSnippet(): String? {
        return _snippet
    }

    fun getVehicle(): Removal {
        return _vehicle
    }
}
