/*
 * Holds one reported occurrence: its category, asset, details, map location and photos.
 */
package com.seldavan.iparque.enforcer.data

import com.google.android.gms.maps.model.LatLng

data class OccurrenceData(
    val category: String,
    val categoryAsset: String,
    val details: String,
    val location: LatLng,
    var photos: ArrayList<String> = ArrayList()
)
