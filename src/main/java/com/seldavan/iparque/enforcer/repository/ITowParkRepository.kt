package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.requests.enforcement.towpark.RegisterTowParkVehicleRequest
import com.seldavan.sdk.iparque.requests.enforcement.towpark.SaveTowParkVehicleAttachmentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Tow park calls scoped by entityId. assign links a supervisor to a park by two ids, with no
 * request body. Parks are listed by state and paged with skip, and vehicles by towedParkId and a
 * list of state ids. saveAttachments targets one entry of a towed vehicle through
 * towedVehicleEntryId, while addTowedVehicleAttachments targets the vehicle itself. Both use
 * SaveTowParkVehicleAttachmentRequest.
 */
interface ITowParkRepository {
    /**
     * Assign a supervisor to a tow park
     */
    fun assign(entityId: Int, supervisorId: Int, towedParkId: Int): Observable<SaveResponse>

    /**
     * Get all tow parks in a given state
     */
    fun getAll(entityId: Int, stateId: Int, skip: Int): Observable<PaginationResponse<TowPark>>

    /**
     * List towed vehicles of a park in the given states
     */
    fun getVehicles(entityId: Int, towedParkId: Int, statesIds: List<Int>, fillCollections: String): Observable<PaginationResponse<TowedVehicle>>

    /**
     * Register a towed vehicle into a park
     */
    fun register(entityId: Int, towedVehicleId: Int, request: RegisterTowParkVehicleRequest): Observable<SaveResponse>

    /**
     * Register vehicle attachments
     */
    fun saveAttachments(entityId: Int,
                        towedVehicleId: Int,
                        towedVehicleEntryId: Int,
                        request: SaveTowParkVehicleAttachmentRequest?): Observable<SaveResponse>

    /**
     * Add attachments to a towed vehicle
     */
    fun addTowedVehicleAttachments(entityId: Int,
                        towedVehicleId: Int,
                        request: SaveTowParkVehicleAttachmentRequest): Observable<SaveResponse>

    /**
     * Get towed vehicle by id
     */
    fun getVehicle(entityId: Int, towedVehicleId: Int, fillCollections: String): Observable<TowedVehicle>
}
