/*
 * Loads data tied to the logged-in session. It fetches the members of the session's team and
 * stores them in the session as supervisor ids, and it fetches the supervisor roles for the
 * session entity. Both calls read entity, team or user from SessionManager, so the session must be
 * populated before either runs. Team sync reports a Boolean through teamMembersUpdated with
 * postValue. Roles go through supervisorRoles as loading, success or error Resource values.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository
import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.TeamMember
import com.seldavan.sdk.iparque.models.enforcement.TeamMembers
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

class MainViewModel constructor(private val _session: SessionManager,
                                private val _enforcementTeamRepository: IEnforcementTeamRepository,
                                private val _supervisorRolesRepository: ISupervisorRolesRepository)
    :ViewModel() {

    private companion object {
        private const val FIRST_ELEMENT = 0
        private const val FILL_COLLECTIONS_TEAM_MEMBERS = "members"
    }

    val supervisorRoles = MutableLiveData<Resource<List<SupervisorRoleACO>>>()
    /**
     * Set only through postValue from callbacks, so it may be updated from a background thread.
     */
    val teamMembersUpdated = MutableLiveData<Boolean>()

    /**
     * Actualiza la lista [IDs de los supervisores que pertenecen al equipo][SessionManager.setTeamComposition]
     */
    fun updateTeamMembers() {

        // getMembers is called without ?., so it must return a non-null observable. The request
        // asks the repository to fill the members collection.
        _enforcementTeamRepository.getMembers(_session.entity, _session.team.id, FILL_COLLECTIONS_TEAM_MEMBERS).
                subscribe(object : ApiObserver<PaginationResponse<TeamMembers>>(){

                    override fun onNext(response: PaginationResponse<TeamMembers>?) {

                        // Only the first TeamMembers item is used. An empty page, a null first
                        // item or an empty member list posts nothing, so teamMembersUpdated is set
                        // neither true nor false.
                        if (response != null && response.items.isNotEmpty()) {
                            if (response.items[FIRST_ELEMENT] != null) {
                                if (response.items[FIRST_ELEMENT].members?.isNotEmpty() == true) {
                                    saveTeamMembers(response.items[FIRST_ELEMENT].members!!)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                        //Notifica cuando el equipo NO pudo ser sincronizado
                        teamMembersUpdated.postValue(false)
                    }
                })
    }

    /**
     * Obtiene los roles del supervisor.
     */
    fun getCurrentSupervisorRoles():LiveData<Resource<List<SupervisorRoleACO>>> {

        // Set before subscribing, so the returned LiveData already shows loading. A null
        // observable from the repository leaves it there.
        supervisorRoles.value = Resource.loading(null)

        _supervisorRolesRepository.getAll(_session.entity)?.
                subscribe(object : ApiObserver<PaginationResponse<SupervisorRoleACO>>(){

                    override fun onNext(response: PaginationResponse<SupervisorRoleACO>) {
                        // Only the items are kept; any paging data in the response is dropped.
                        supervisorRoles.value = Resource.success(response.items)
                    }

                    override fun onError(e: Throwable) {
                        supervisorRoles.value = Resource.error(e.message, null)
                    }
                })

        return supervisorRoles
    }


    /**
     * Filtra y guarda el [result] con la lista de ids de los miembros del equipo omitiendo
     * el supervisor con el que se inicio sesión.
     *
     * @param result lista de miembros del equipo
     */
    private fun saveTeamMembers(result: List<TeamMember>) {

        val teamComposition = ArrayList<Int>()

        // For example, members with supervisor ids 7, 12 and 15 and session userId 12 give [7,
        // 15]. Duplicates are kept. If every member is the user, an empty list is still saved and
        // true is posted.
        for (item in result) {
            if (item.supervisorId != _session.userId) {
                teamComposition.add(item.supervisorId)
            }
        }

        // Replaces the previous composition entirely rather than merging into it.
        _session.teamComposition = teamComposition

        //Notifica cuando el equipo fue sincronizado
        teamMembersUpdated.postValue(true)
    }
}
