/*
 * Immutable record of a towed vehicle that carries ids of related records, with optional embedded
 * copies of the state, park and entry.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericStateACO

/**
 * Both timestamps are plain strings, and the exit time is nullable, while photos is a non-null
 * list.
 */
data class TowedVehicle(
    val id : Int,
    val stateId : Int?,
    val state : GenericStateACO?,
    val towedParkId : Int?,
    val towedPark : TowedPark?,
    val vehicleRemovalId : Int,
    val dateTime : String,
    val situationId : Int,
    val offenceId : Int?,
    val paymentId : Int,
    val vehicle : VehicleData?,
    val blockedVehicleId : Int,
    val towedVehicleEntryId : Int?,
    val towedVehicleEntry : TowedVehicleEntry?,
    val photos : List<TowedVehiclePhotos>,
    val locationId : Int,
    val exitDateTime : String?,
    val ownerId : Int?,
    val labelNumber : Int
)
