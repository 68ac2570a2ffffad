/*
 * Backs a screen that cancels one abandoned-vehicle report: it looks up the street name for
 * display and, on confirm, saves the CANCELED state with the user's observations. Results reach
 * the UI only through the LiveData fields street and updateVehicleState. These are set with value
 * from repository observer callbacks, which must therefore arrive on the main thread.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.AbandonedVehicleState
import com.seldavan.iparque.enforcer.repository.IAbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IStreetRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.parkingmeter.Street
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveAbandonedVehicleStateRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class AbandonedVehicleCancelViewModel(
    private val _streetId: Int,
    private val _vehicleId: Int,
    private val _session: SessionManager,
    private val _abandonedVehiclesRepository: IAbandonedVehiclesRepository,
    private val _streetRepository: IStreetRepository,
) : ViewModel() {

    companion object {
        private const val FILL_COLLECTIONS = "state,vehicle"
    }

    val updateVehicleState = MutableLiveData<Resource<SaveResponse>>()
    val street = MutableLiveData<String>()

    fun getStreetName() {
        // Cleared before the request so a stale name is not shown; it stays empty if the lookup
        // fails or the repository returns no observable.
        street.value = ""
        _streetRepository.getById(_session.entity, _streetId)?.subscribe(object : ApiObserver<Street>() {
            override fun onNext(streetResponse: Street) {
                street.value = streetResponse.name
            }

            override fun onError(e: Throwable) {
                street.value = ""
            }
        })
    }

    fun confirm(observationsText : String) {
        updateVehicleState.value = Resource.loading(null)
        // The state is sent as the enum's ordinal, so reordering AbandonedVehicleState changes the
        // value saved; the user id and the role's supervisorRoleId come from the current session.
        _abandonedVehiclesRepository.updateState(
            _session.entity,
            _vehicleId,
            SaveAbandonedVehicleStateRequest(
                AbandonedVehicleState.CANCELED.ordinal,
                observationsText,
                null,
                _session.userId,
                _session.roleType.supervisorRoleId
            )
        )?.subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse) {
                updateVehicleState.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (exception: Exception) {
                    // The error carries the message of the original throwable e, not of the
                    // exception caught here.
                    updateVehicleState.value = Resource.error(e.message, null)
                }
            }
        })
    }
}
