/*
 * Moves a map camera with animation so that every given point fits in view, with padding in pixels
 * around the edges.
 */
package com.seldavan.iparque.enforcer.helpers

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object MapHelper {

    fun center(map: GoogleMap, locations: List<LatLng>, padding: Int = 0) {
        val boundsBuilder = LatLngBounds.Builder()
        locations.forEach {
            boundsBuilder.include(it)
        }
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // locations must not be empty.
        val bounds: LatLngBounds = boundsBuilder.build()
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    }

}
