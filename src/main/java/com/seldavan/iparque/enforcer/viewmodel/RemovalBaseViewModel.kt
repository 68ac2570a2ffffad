/*
 * Unassigns a user from a removal for the entity fixed at construction and reports progress
 * through one LiveData. A call publishes loading, then subscribes to the repository's unassign
 * stream, whose next item or error replaces that value with success or error.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.requests.enforcement.removal.UnassignRemovalRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class RemovalBaseViewModel(
    private val _entityId: Int,
    private val _repository: IRemovalRepository
) : ViewModel() {
    /**
     * Shares its name with the method below, which Kotlin allows, so views observe this field and
     * call unAssign(...) to start the request.
     */
    val unAssign = MutableLiveData<Resource<SaveResponse>>();


    fun unAssign(
        removalId: Int,
        userId: Int,
        userTypeId: Int
    ) {
        unAssign.value = Resource.loading(null)

        _repository.unassign(
            _entityId,
            removalId,
            UnassignRemovalRequest(userId, userTypeId)
        ).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse?) {
                unAssign.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                // e.message can be null, in which case the error resource carries no text.
                unAssign.value = Resource.error(e.message, null)
            }
        })
    }
}
