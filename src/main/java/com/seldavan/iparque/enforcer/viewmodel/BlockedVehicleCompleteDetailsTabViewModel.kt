/*
 * Loads one blocked vehicle's details for a tab and publishes them twice: the full details on
 * vehicleData and the BLOCKED photo URLs on vehiclePhotos, both moving from loading to success or
 * error together. The first successful response is cached in _vehicleDetails, so later calls
 * republish it without calling the repository. An error leaves the cache empty, so the next call
 * asks the repository again.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.enums.PhotoType
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails

class BlockedVehicleCompleteDetailsTabViewModel(
    private val blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val _session: SessionManager,
    private val vehicleId: Int
) : ViewModel() {

    val vehicleData = MutableLiveData<Resource<BlockedVehicleDetails>>()
    val vehiclePhotos = MutableLiveData<Resource<ArrayList<String>>>()
    private var _isRequestingVehicleDetails = false
    private var _vehicleDetails: BlockedVehicleDetails? = null

    fun getVehicleDetails() {
        vehicleData.value = Resource.loading(null)
        vehiclePhotos.value = Resource.loading(null)

        _isRequestingVehicleDetails = true

        if (_vehicleDetails == null) {
            // The entity is read from the session at call time, and FILL_COLLECTIONS names the
            // related collections requested along with the details.
            blockedVehiclesRepository.getDetailsById(_session.entity, vehicleId, FILL_COLLECTIONS)?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                override fun onNext(response: BlockedVehicleDetails) {
                    _vehicleDetails = response
                    vehicleData.value = Resource.success(response)
                    vehiclePhotos.value = Resource.success(photoUrls(response))

                    _isRequestingVehicleDetails = false
                }

                override fun onError(e: Throwable) {
                    _isRequestingVehicleDetails = false
                    vehicleData.value = Resource.error(e.message, null)
                    vehiclePhotos.value = Resource.error(e.message, null)
                }
            })
        } else {
            vehicleData.value = Resource.success(_vehicleDetails)
            // On the cached path both LiveData go from loading straight to success within the same
            // call.
            vehiclePhotos.value = Resource.success(photoUrls(_vehicleDetails))
            _isRequestingVehicleDetails = false
        }
    }

    private companion object {
        /**
         * Comma-separated list passed unchanged to getDetailsById.
         */
        const val FILL_COLLECTIONS =
            "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation,situation"
    }
}

// The attachments of the BLOCKED photos, each as "path/name"; both blocked-vehicle tabs post them.
internal fun photoUrls(details: BlockedVehicleDetails?) = ArrayList(details?.photos.orEmpty()
    .filter { PhotoType.BLOCKED == it.type }.flatMap { photo -> photo.attachments.map { "${it.path}/${it.name}" } })
