/*
 * Holds the mutable state of an occurrence being created: category and asset, a parking meter list
 * with a selected meter, free text, location and photo strings.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList

/**
 * Nullable selections start null; lists and text start empty.
 */
data class CreateOccurrenceData(
    var category: GenericNameACO? = null,
    var categoryAsset: GenericNameACO? = null,
    var parkingMeterList: ArrayList<ParkingMeterDetails> = arrayListOf(),
    var selectedParkingMeter: ParkingMeterDetails? = null,
    var description: String = "",
    var observations: String = "",
    var location: LatLng? = null,
    var photos: ArrayList<String> = arrayListOf()
)
