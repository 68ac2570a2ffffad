/*
 * Declares the supervisor role operations: listing an entity's roles, reading a supervisor's role
 * history entry for a given date, and logging a role history record. The two reads return paged
 * responses, while logging returns a save result.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleHistoryACO
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Every return type here is a non-null Observable, so implementations must return one rather than
 * null.
 */
interface ISupervisorRolesRepository {

    /**
     * Get all supervisor roles for a given entity
     */
    fun getAll(entityId: Int): Observable<PaginationResponse<SupervisorRoleACO>>

    /**
     * Get supervisor role by date
     */
    fun getCurrentRole(entityId: Int, supervisorId: Int, date: String, fillCollections: String): Observable<PaginationResponse<SupervisorRoleHistoryACO>>

    /**
     * Logs user role
     */
    fun log(entityId: Int, logRoleHistoryRequest: LogRoleHistoryRequest): Observable<SaveResponse>
}
