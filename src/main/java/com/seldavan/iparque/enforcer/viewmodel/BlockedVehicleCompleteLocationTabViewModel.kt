/*
 * Loads the details of one blocked vehicle for the location tab and publishes them, with a list of
 * photo strings, through two LiveData fields. getVehicleDetails first sets both fields to loading.
 * It then either fetches the details from the repository using the session entity and vehicleId,
 * or reuses the copy kept from an earlier success. A successful fetch is stored in
 * _vehicleDetails, so only the first successful call reaches the repository. A failed fetch leaves
 * it null, and the next call fetches again.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails

class BlockedVehicleCompleteLocationTabViewModel(

    private val blockedVehiclesRepository: IBlockedVehiclesRepository,

    private val _session: SessionManager,

    private val vehicleId: Int

) : ViewModel() {

    private companion object {
        const val FILL_COLLECTIONS = "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation"
    }

    private var _isRequestingVehicleDetails = false

    private var _vehicleDetails: BlockedVehicleDetails? = null

    /**
     * Both fields are written with value, which LiveData allows only on the main thread, so
     * getVehicleDetails must be called there.
     */
    val vehicleData = MutableLiveData<Resource<BlockedVehicleDetails>>()
    val vehiclePhotos = MutableLiveData<Resource<ArrayList<String>>>()

    fun getVehicleDetails() {
        vehicleData.value = Resource.loading(null)
        vehiclePhotos.value = Resource.loading(null)

        _isRequestingVehicleDetails = true
        if (_vehicleDetails == null) {
            val fillCollections = "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation"

            val details = blockedVehiclesRepository.getDetailsById(_session.entity, vehicleId, fillCollections)

            // If getDetailsById returns null, nothing subscribes and both fields stay in the
            // loading state set above.
            details?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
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
        }else{
            vehicleData.value = Resource.success(_vehicleDetails)
            vehiclePhotos.value = Resource.success(photoUrls(_vehicleDetails))
            _isRequestingVehicleDetails = false
        }
    }
}
