/*
 * Loads a supervisor's role history for an entity and logs a role for a group of supervisors,
 * publishing each call's progress through a LiveData of Resource. Each public method first sets a
 * loading state, then subscribes to the repository's observable, and the ApiObserver callbacks
 * replace that state with success or error. The two LiveData fields are separate, so a history
 * load and a log call never overwrite each other's state.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleHistoryACO
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class SupervisorRoleHistoryViewModel(private val mRepository: ISupervisorRolesRepository) :
    ViewModel() {
    /**
     * Holds the latest getCurrentRoleDetails result; if the repository returns null the safe call
     * skips the subscription and this stays in the loading state.
     */
    val currentRole = MutableLiveData<Resource<List<SupervisorRoleHistoryACO>?>>()
    val mLogSupervisorRoleResponse = MutableLiveData<Resource<SaveResponse?>>()

    fun getCurrentRoleDetails(entityId: Int, supervisorId: Int, date: String, fillCollections: String) {
        currentRole.value = Resource.loading(null)
        mRepository.getCurrentRole(entityId, supervisorId, date, fillCollections)
            ?.subscribe(object : ApiObserver<PaginationResponse<SupervisorRoleHistoryACO>?>() {
                override fun onNext(paginationResponse: PaginationResponse<SupervisorRoleHistoryACO>?) {
                    // A null response or a null item list becomes a success with null data, not an
                    // error.
                    currentRole.value = Resource.success(
                        paginationResponse?.items as List<SupervisorRoleHistoryACO>?
                    )
                }

                override fun onError(e: Throwable) {
                    currentRole.value = Resource.error<List<SupervisorRoleHistoryACO>?>(
                        e.message,
                        null
                    )
                }
            })
    }

    /**
     * Returns the same LiveData the field exposes, so callers may observe either one; the
     * SaveResponse body is not forwarded, and success always carries null data.
     */
    fun log(entityId: Int, supervisors: List<Int?>, roleId: Int): MutableLiveData<Resource<SaveResponse?>> {
        mLogSupervisorRoleResponse.value = Resource.loading(null)
        mRepository.log(entityId, LogRoleHistoryRequest(supervisors, roleId))
            ?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(saveResponse: SaveResponse) {
                    mLogSupervisorRoleResponse.value = Resource.success(null)
                }

                override fun onError(e: Throwable) {
                    mLogSupervisorRoleResponse.value = Resource.error(e.message, null)
                }
            })
        return mLogSupervisorRoleResponse
    }
}
