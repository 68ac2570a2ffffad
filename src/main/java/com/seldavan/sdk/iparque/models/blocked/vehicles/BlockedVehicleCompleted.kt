/*
 * Serializable record of a blocked-vehicle case that has been completed, carrying its notice,
 * vehicle, label, team, location, situation, offence, fee, cancellation and unblock ids, and photo
 * strings.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import java.io.Serializable
import java.util.Date

/**
 * Most fields are non-null here, unlike BlockedVehicleACO; only stateId, state, location and
 * vehicleFee may be absent.
 */
data class BlockedVehicleCompleted(val id: Int,
                                   val stateId: Int?,
                                   val state: GenericStateACO?,
                                   val noticeId: Int,
                                   val blockedDateTime: Date,
                                   val dateTime: Date,
                                   val vehicle: BlockedVehicleSDK,
                                   val labelNumber: Int,
                                   val enforcementTeamId: String,
                                   val location: Location?,
                                   val situationId: Int,
                                   val offenceId: Int,
                                   val vehicleFee: VehicleFee?,
                                   val cancellationId: String,
                                   val improperUnblockId: String,
                                   val photos: List<String>) : Serializable
