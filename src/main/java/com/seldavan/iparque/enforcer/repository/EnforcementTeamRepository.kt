/*
 * Reads and updates enforcement teams through EnforcementTeamService, fetched from ServiceManager
 * on each call. Teams are listed by supervisor role, members are read with optional filled
 * collections, and setMembers sends a new member list for one team. Every call runs on a new
 * thread and reports back on the Android main thread after the caller subscribes.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.TeamACO
import com.seldavan.sdk.iparque.models.enforcement.TeamMembers
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.EnforcementTeamService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EnforcementTeamRepository: IEnforcementTeamRepository {

    /**
     * Returns the teams tied to the given supervisorRoleId within the entity, passed straight
     * through to the service.
     */
    override fun getAllByRole(
            entityId: Int,
            supervisorRoleId: Int): Observable<PaginationResponse<TeamACO>>? {
        return ServiceManager.getService(EnforcementTeamService::class.java)
                .getAllByRole(entityId, supervisorRoleId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The MembersRequest body goes to the server as given. Whether it replaces or extends the
     * current members is decided by the service, not here.
     */
    override fun setMembers(entityId: Int, teamId: Int, request: MembersRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(EnforcementTeamService::class.java)
                .setMembers(entityId, teamId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is the only method here whose declared return type is non-null, so callers can
     * subscribe without a null check.
     */
    override fun getMembers(entityId: Int, teamId: Int, fillCollections: String): Observable<PaginationResponse<TeamMembers>> {
        return ServiceManager.getService(EnforcementTeamService::class.java)
                .getMembers(entityId, teamId, fillCollections)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
