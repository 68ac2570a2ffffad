/*
 * Fetches the occurrences tied to the session's user and publishes each result through
 * occurrencesItems as a loading, success or error Resource, for a screen to observe.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IOccurrencesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import com.seldavan.sdk.iparque.responses.PaginationResponse

@Suppress("UNCHECKED_CAST")
class OccurrenceListViewModel (
    private val _session : SessionManager,
    private val _occurrencesRepository: IOccurrencesRepository
) : ViewModel() {

    companion object {
        private const val FILL_COLLECTIONS = "state"
        /**
         * Sent as the user type in every getByUser call, whatever kind of user the session holds.
         */
        private const val IPARQUE_SUPERVISOR_USER_TYPE = 2
    }

    val occurrencesItems = MutableLiveData<Resource<PaginationResponse<OccurrenceACO>>>()

    /**
     * skip is forwarded unchanged to getByUser along with the session's entity and user id. Every
     * call first replaces occurrencesItems with loading, and then with either the response or the
     * error message.
     */
    fun getOccurrences(skip: Int) {
        occurrencesItems.value = Resource.loading(null)

        _occurrencesRepository.getByUser(
            _session.entity,
            _session.userId,
            IPARQUE_SUPERVISOR_USER_TYPE,
            skip,
            FILL_COLLECTIONS
        )?.subscribe(object: ApiObserver<PaginationResponse<OccurrenceACO>>() {
            override fun onNext(response: PaginationResponse<OccurrenceACO>) {
                occurrencesItems.value = Resource.success(response)
            }
            override fun onError(e: Throwable) {
                occurrencesItems.value = Resource.error(e.message, null)
            }
        })
    }
}
