/*
 * Feeds a list screen of abandoned vehicles on one street of one entity: it fetches the street's
 * name and pages of vehicles whose state is flagged, validated or removal-scheduled. Each call
 * publishes into street or abandonedVehicles. A new page replaces the previous value rather than
 * being merged, so an observer that shows several pages must keep them itself.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.enums.AbandonedVehicleState
import com.seldavan.iparque.enforcer.repository.IAbandonedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IStreetRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.parkingmeter.Street
import com.seldavan.sdk.iparque.models.vehicles.Abandoned
import com.seldavan.sdk.iparque.responses.PaginationResponse

class AbandonedVehiclesListViewModel(
    private val _entityId: Int,
    private val _streetId: Int,
    private val _abandonedVehiclesRepository: IAbandonedVehiclesRepository,
    private val _streetRepository: IStreetRepository,
) : ViewModel() {
    companion object {
        private const val FILL_COLLECTIONS = "state,vehicle"
        private const val MIN_ITEMS_TO_RELOAD = 1
    }

    val abandonedVehicles = MutableLiveData<Resource<PaginationResponse<Abandoned>>>()
    val street = MutableLiveData<String>()

    /**
     * Exposes the fixed threshold of 1 held in MIN_ITEMS_TO_RELOAD.
     */
    fun minVehiclesToReload() = MIN_ITEMS_TO_RELOAD

    fun getStreetName() {
        street.value = ""
        _streetRepository.getById(_entityId, _streetId)?.subscribe(object : ApiObserver<Street>() {
            override fun onNext(streetResponse: Street) {
                street.value = streetResponse.name
            }

            override fun onError(e: Throwable) {
                street.value = ""
            }
        })
    }

    /**
     * skip is the paging offset handed to the repository, and FILL_COLLECTIONS is passed as its
     * fill argument; unlike the cancel screen's confirm, no loading state is posted before the
     * request.
     */
    fun getVehicles(skip: Int) {
        _abandonedVehiclesRepository.getVehicles(
            _entityId,
            listOf(
                AbandonedVehicleState.FLAGGED.ordinal,
                AbandonedVehicleState.VALIDATED.ordinal,
                AbandonedVehicleState.REMOVAL_SCHEDULED.ordinal,
            ),
            _streetId,
            skip,
            FILL_COLLECTIONS)?.subscribe(object : ApiObserver<PaginationResponse<Abandoned>>() {
            override fun onNext(response: PaginationResponse<Abandoned>) {
                abandonedVehicles.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                abandonedVehicles.value = Resource.error(e.message, null)
            }
        })
    }

}
