/*
 * Adapts a blocked vehicle for map clustering: the clustering library reads position, title and
 * snippet through the ClusterItem getters, while vehicle stays public for callers.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class BlockedVehicleMapItem(
    lat: Double,
    lng: Double,
    private val title: String,
    private val snippet: String,
    val vehicle: BlockedVehicleACO
) : ClusterItem {

    /**
     * Built once, so getPosition returns this same instance.
     */
    private val myPosition: LatLng = LatLng(lat, lng)

    override fun getSnippet(): String {
        return snippet
    }

    override fun getTitle(): String {
        return title
    }

    override fun getPosition(): LatLng {
        return myPosition
    }

}
