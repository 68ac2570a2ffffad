package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO
import com.seldavan.sdk.iparque.responses.PaginationResponse
import rx.Observable

/**
 * Supervisor lookups: either a role-filtered PaginationResponse of available supervisors, or one
 * SupervisorACO by supervisorId.
 */
interface ISupervisorsRepository {

    /**
     * Get all available supervisors that have the given supervisor role
     */
    fun getAvailableByRole(entityId: Int, supervisorRoleId: Int): Observable<PaginationResponse<SupervisorACO>>

    /**
     * Get details of the supervisor profile by its id
     */
    fun getDetails(entityId: Int, supervisorId: Int): Observable<SupervisorACO>
}
