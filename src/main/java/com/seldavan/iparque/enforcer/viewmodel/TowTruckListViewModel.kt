/*
 * Backs a tow truck list screen: it loads a page of tow trucks, assigns a team to a truck and logs
 * supervisor role history, each through a repository call scoped to the session's entity. Every
 * method first marks its own LiveData as loading and subscribes to the repository result. When the
 * result arrives it replaces the value with success or error, and it returns that same LiveData
 * instance so callers can observe it.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.ITowTruckRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.vehicles.TowTruck
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class TowTruckListViewModel(private val sessionManager: SessionManager, private val towTrucksRepository: ITowTruckRepository, private val supervisorRolesRepository: ISupervisorRolesRepository) : ViewModel() {
    /**
     * Shared across calls to getTowTrucks, so a later call's loading and result states replace an
     * earlier call's on the same observers.
     */
    var towTrucks = MutableLiveData<Resource<PaginationResponse<TowTruck>>>()
    var teamResponse = MutableLiveData<Resource<SaveResponse>>()
    val mLogSupervisorRoleResponse = MutableLiveData<Resource<SaveResponse>>()

    fun getTowTrucks(towTruckStateId: Int, onlyAvailable: Boolean, skip: Int, fillCollections: String): LiveData<Resource<PaginationResponse<TowTruck>>> {
        towTrucks.value = Resource.loading(null)
        // The safe call means a null observable from the repository leaves towTrucks at loading
        // with no further value.
        towTrucksRepository.getTowTrucks(sessionManager.getEntity(), towTruckStateId, onlyAvailable, skip, fillCollections)?.subscribe(object : ApiObserver<PaginationResponse<TowTruck>>() {
            override fun onNext(response: PaginationResponse<TowTruck>) {
                towTrucks.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    // The error state is posted only when throwApiExceptions throws, and its
                    // message comes from the original e, not the caught e1; if it returns
                    // normally, towTrucks stays at loading.
                    throwApiExceptions(e)
                } catch (e1: Exception) {
                    towTrucks.value = Resource.error(e.message, null)
                }
            }
        })
        return towTrucks
    }

    fun setTeam(teamCompositionId: Int, request: AssignTowTruckRequest, towTruck: TowTruck): LiveData<Resource<SaveResponse>> {
        teamResponse.value = Resource.loading(null)
        towTrucksRepository.setTeam(sessionManager.getEntity(), teamCompositionId, request).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse) {
                // The truck is stored in the session before success is posted, so observers
                // reacting to success already find it there.
                sessionManager.setTowTruck(towTruck)
                teamResponse.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (e1: Exception) {
                    teamResponse.value = Resource.error(e.message, null)
                }
            }
        })

        return teamResponse
    }

    fun log(supervisors: MutableList<Int>, roleId: Int): LiveData<Resource<SaveResponse>> {
        mLogSupervisorRoleResponse.value = Resource.loading(null)
        supervisorRolesRepository.log(sessionManager.getEntity(), LogRoleHistoryRequest(supervisors, roleId))?.subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(t: SaveResponse) {
                // Success carries null rather than the response, so observers learn only the
                // state.
                mLogSupervisorRoleResponse.value = Resource.success(null)
            }

            override fun onError(e: Throwable) {
                // Unlike the other two methods, every error is posted directly without going
                // through throwApiExceptions.
                mLogSupervisorRoleResponse.value = Resource.error(e.message, null)
            }
        })

        return mLogSupervisorRoleResponse
    }
}
