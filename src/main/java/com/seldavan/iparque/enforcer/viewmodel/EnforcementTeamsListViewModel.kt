/*
 * Loads the enforcement teams for an entity and role and publishes them as a Resource holding a
 * list. From the paginated response, only its items are kept.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.TeamACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

class EnforcementTeamsListViewModel(private val mRepository: IEnforcementTeamRepository) : ViewModel(){

    var mEnforcementTeams = MutableLiveData<Resource<List<TeamACO>>>()

    /**
     * Values are assigned directly rather than posted, so the observer callbacks must run on the
     * main thread. The returned LiveData is the same object on every call and starts at loading.
     */
    fun getAllByRole(entityId: Int, supervisorRoleId: Int): LiveData<Resource<List<TeamACO>>> {
        mEnforcementTeams.value = Resource.loading(null)
        mRepository
            .getAllByRole(entityId, supervisorRoleId)
            ?.subscribe(object : ApiObserver<PaginationResponse<TeamACO>>() {
                override fun onNext(response: PaginationResponse<TeamACO>) {
                    mEnforcementTeams.value = Resource.success(response.items)
                }

                override fun onError(e: Throwable) {
                    mEnforcementTeams.value = Resource.error(e.message, null)
                }
            })

        return mEnforcementTeams
    }
}
