/*
 * Fetches all supervisor roles for an entity and exposes them as a LiveData that moves from
 * loading to success with the items, or to error with the exception's message.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

class SupervisorRolesListViewModel(private val mRepository: ISupervisorRolesRepository) : ViewModel() {
    var mSupervisorRoles = MutableLiveData<Resource<MutableList<SupervisorRoleACO>?>>()

    /**
     * Each call resets the same LiveData to loading, so observers of an earlier call see the new
     * request's states; if the repository returns null, the value stays loading.
     */
    fun getAll(entityId: Int): LiveData<Resource<MutableList<SupervisorRoleACO>?>> {
        mSupervisorRoles.value = Resource.loading(null)
        mRepository.getAll(entityId)?.subscribe(object : ApiObserver<PaginationResponse<SupervisorRoleACO>>() {
            override fun onNext(response: PaginationResponse<SupervisorRoleACO>) {
                mSupervisorRoles.value = Resource.success(
                    response.items as MutableList<SupervisorRoleACO>?
                )
            }

            override fun onError(e: Throwable) {
                mSupervisorRoles.value = Resource.error(e.message, null)
            }
        })
        return mSupervisorRoles
    }
}
