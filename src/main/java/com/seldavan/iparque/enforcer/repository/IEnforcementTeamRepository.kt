package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.TeamACO
import com.seldavan.sdk.iparque.models.enforcement.TeamMembers
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Enforcement team access scoped by entityId. Teams are listed per supervisor role. Members are
 * read with a fillCollections filter and written back through setMembers with a MembersRequest.
 */
interface IEnforcementTeamRepository {
    /**
     * Get all enforcement team for a given supervisor role id
     */
    fun getAllByRole(entityId: Int,
                     supervisorRoleId: Int): Observable<PaginationResponse<TeamACO>>?

    /**
     * Get team members of a team
     */
    fun getMembers(entityId: Int,
                   teamId: Int,
                   fillCollections: String): Observable<PaginationResponse<TeamMembers>>

    /**
     * Set team members of a team
     */
    fun setMembers(entityId: Int,
                   teamId: Int,
                   request: MembersRequest): Observable<SaveResponse>?
}
