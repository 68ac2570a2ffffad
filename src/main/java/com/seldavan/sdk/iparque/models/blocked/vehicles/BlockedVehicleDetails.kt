/*
 * Holds one blocked-vehicle record as a serializable value: the vehicle, where it is, its notice,
 * timestamps and photos, plus enforcement, fee, cancellation, unblock and removal data. Several
 * relations carry both a nullable id and a nullable object, and nothing here keeps the two
 * consistent.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.models.enforcement.Cancellation
import com.seldavan.sdk.iparque.models.enforcement.ImproperUnblock
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Offence
import com.seldavan.sdk.iparque.models.enforcement.Situation
import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import com.seldavan.sdk.iparque.models.vehicles.VehicleRemoval
import java.io.Serializable
import java.util.Date

/**
 * Generated equals and hashCode compare the three Array properties by reference, so two records
 * with equal array contents differ unless they share the same arrays.
 */
data class BlockedVehicleDetails (
    val id: Int,
    val stateId: Int?,
    val state: GenericStateACO?,
    val notice: Notice,
    val blockedDateTime: Date?,
    val dateTime: Date,
    val vehicle: BlockedVehicleSDK,
    val labelNumber: Int?,
    val enforcementTeamId: Int?,
    val location: Location,
    val situationId: Int?,
    val situation: Situation?,
    val offenceId: Int?,
    val offences: Array<Offence>,
    val vehicleFee: VehicleFee?,
    val cancellationId: Int?,
    val cancellation: Cancellation?,
    val improperUnblockId: Int?,
    val improperUnblock: ImproperUnblock?,
    val photos: Array<Photos>,
    val vehicleRemovalPayments: Array<VehicleRemovalPayments>,
    val vehicleRemovalId: Int?,
    val vehicleRemoval: VehicleRemoval?,
): Serializable
