/*
 * Loads one blocked vehicle's details for the photos tab and publishes them in vehicleData, with
 * the file paths of its BLOCKED photo sets in vehiclePhotos. getVehicleDetails marks both fields
 * as loading, then fetches from the repository or reuses the cached _vehicleDetails from an
 * earlier success. In either case parseURLs sets vehiclePhotos before vehicleData becomes success.
 * Errors are not cached, so a later call fetches again.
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
import com.seldavan.sdk.iparque.models.blocked.vehicles.Photos

class BlockedVehicleCompletePhotosTabViewModel(

    private val blockedVehiclesRepository: IBlockedVehiclesRepository,

    private val _session: SessionManager,

    private val vehicleId: Int

) : ViewModel() {

    private companion object {
        const val FILL_COLLECTIONS = "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation"
    }

    private var _isRequestingVehicleDetails = false

    private var _vehicleDetails: BlockedVehicleDetails? = null

    val vehicleData = MutableLiveData<Resource<BlockedVehicleDetails>>()
    val vehiclePhotos = MutableLiveData<Resource<ArrayList<String>>>()

    /**
     * One list is reused for every parse: parseURLs clears and refills it and publishes this same
     * instance, so a list already handed to an observer changes on the next call.
     */
    private val _vehiclePhotos = ArrayList<String>()

    fun getVehicleDetails() {
        vehicleData.value = Resource.loading(null)
        vehiclePhotos.value = Resource.loading(null)

        _isRequestingVehicleDetails = true
        if (_vehicleDetails == null) {
            val fillCollections = "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation"

            val details = blockedVehiclesRepository.getDetailsById(_session.entity, vehicleId, fillCollections)

            // A null result from getDetailsById means no subscription, which leaves both fields in
            // the loading state.
            details?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                override fun onNext(response: BlockedVehicleDetails) {
                    _vehicleDetails = response
                    parseURLs(response.photos)
                    vehicleData.value = Resource.success(response)
                    _isRequestingVehicleDetails = false
                }

                override fun onError(e: Throwable) {
                    _isRequestingVehicleDetails = false
                    vehicleData.value = Resource.error(e.message, null)
                    vehiclePhotos.value = Resource.error(e.message, null)
                }
            })
        }else{
            // _vehicleDetails is a mutable property, so it cannot be smart-cast after the null
            // check; this branch runs only when it was non-null.
            parseURLs(_vehicleDetails!!.photos)
            vehicleData.value = Resource.success(_vehicleDetails)
            _isRequestingVehicleDetails = false
        }
    }

    // Collects "path/name" of every attachment of the BLOCKED photo sets
    private fun parseURLs(photos: Array<Photos>?){

        _vehiclePhotos.clear()
        if(photos != null) {

            photos.forEach {
                // Sets of any other type are skipped; for example, a BLOCKED set with attachments
                // (path "p", name "1.jpg") and (path "p", name "2.jpg") yields "p/1.jpg" and
                // "p/2.jpg".
                if (PhotoType.BLOCKED == it.type) {
                    it.attachments.forEach {
                        _vehiclePhotos.add(it.path + "/" + it.name)
                    }

                }
            }
            vehiclePhotos.value = Resource.success(_vehiclePhotos)
        }else{
            // A null photo array publishes a new empty list, and _vehiclePhotos stays empty from
            // the clear above.
            vehiclePhotos.value = Resource.success(arrayListOf())
        }
    }
}
