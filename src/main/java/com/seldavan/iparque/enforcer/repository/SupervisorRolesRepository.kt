/*
 * Wraps the role-related calls of SupervisorsService: listing roles, reading a supervisor's
 * current role for a date, and logging a role-history entry. Each method fetches the service from
 * ServiceManager and forwards its arguments, though its own name differs from the service method
 * it calls (getAll calls getRoles, log calls logRoleHistory). Results are produced on a new thread
 * and delivered on the Android main thread.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleHistoryACO
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.SupervisorsService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SupervisorRolesRepository : ISupervisorRolesRepository {

    override fun getAll(entityId: Int): Observable<PaginationResponse<SupervisorRoleACO>> {

        return ServiceManager.getService(SupervisorsService::class.java)
            .getRoles(entityId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * The current role comes back as a page of SupervisorRoleHistoryACO entries for the given date
     * string rather than as a single role.
     */
    override fun getCurrentRole(
        entityId: Int,
        supervisorId: Int,
        date: String,
        fillCollections: String
    ): Observable<PaginationResponse<SupervisorRoleHistoryACO>> {

        return ServiceManager.getService(SupervisorsService::class.java)
            .getCurrentRole(entityId, supervisorId, date, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun log(
        entityId: Int,
        logRoleHistoryRequest: LogRoleHistoryRequest
    ): Observable<SaveResponse> {

        return ServiceManager.getService(SupervisorsService::class.java)
            .logRoleHistory(entityId, logRoleHistoryRequest)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
