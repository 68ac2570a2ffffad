/*
 * Sends a team membership change through the team repository and mirrors its progress in one
 * shared LiveData as a Resource: first loading, then success with the save response, or error with
 * the failure's message.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class EnforcementTeamMembersViewModel(private val mRepository: IEnforcementTeamRepository): ViewModel() {

    val mSetMembersResponse = MutableLiveData<Resource<SaveResponse>>()

    /**
     * Each call resets the shared value to loading, so observers of an earlier call also see the
     * new call's states. If setMembers yields null, the value stays at loading.
     */
    fun setMembers(entityId: Int, teamId: Int, request: MembersRequest): LiveData<Resource<SaveResponse>>{
        mSetMembersResponse.value = Resource.loading(null)
        mRepository
            .setMembers(entityId, teamId, request)
            ?.subscribe(object : ApiObserver<SaveResponse>(){
                override fun onNext(response: SaveResponse) {
                    mSetMembersResponse.value = Resource.success(response)
                }
                override fun onError(e: Throwable) {
                    mSetMembersResponse.value = Resource.error(e.message, null)
                }
            })
        return mSetMembersResponse
    }

}
