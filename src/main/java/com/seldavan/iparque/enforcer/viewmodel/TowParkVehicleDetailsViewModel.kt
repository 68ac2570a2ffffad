/*
 * Loads one towed vehicle's details as soon as it is created and lets the user attach a new
 * picture to that vehicle's entry. getVehicleDetails fills towedVehicleNumber, towedVehicle and
 * towedVehicleEntryId. addPicture needs that entry id: it uploads the file, links the new
 * attachment to the entry, then reloads the details. Upload and linking failures are reported
 * through savePictureError, a LiveEvent exposed as read-only LiveData.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.ITowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.requests.enforcement.towpark.SaveTowParkVehicleAttachmentRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.hadilq.liveevent.LiveEvent

import java.io.File

import retrofit.mime.TypedFile

class TowParkVehicleDetailsViewModel(
        private val towedVehicleId: Int,
        private val sessionManager: SessionManager,
        private val towParkRepository: ITowParkRepository,
        private val attachmentsRepository: AttachmentsRepository
) : ViewModel() {

    companion object {
        private const val FILL_COLLECTIONS_VEHICLE_DETAILS = "towedVehicleEntry,vehicle,photos"
    }

    /**
     * Zero until the details load, and also when the loaded vehicle has no entry; addPicture
     * refuses to upload while it is zero.
     */
    var towedVehicleEntryId = 0
    val towedVehicleNumber = MutableLiveData<String>()
    val towedVehicle = MutableLiveData<Resource<TowedVehicle>>()
    private val _savePictureError = LiveEvent<Boolean>()
    val savePictureError: LiveData<Boolean>
        get() = _savePictureError

    init {
        // The fetch starts while the ViewModel is being built; towedVehicleId is fixed for its
        // lifetime.
        getVehicleDetails()
    }

    fun getVehicleDetails() {
        // Nothing sets towedVehicle to loading here, and if the repository returns null nothing is
        // published at all.
        towParkRepository.getVehicle(sessionManager.entity, towedVehicleId,FILL_COLLECTIONS_VEHICLE_DETAILS)?.subscribe(object : ApiObserver<TowedVehicle>() {
            override fun onNext(response: TowedVehicle) {
                towedVehicleNumber.value = response.labelNumber.toString()
                towedVehicle.value = Resource.success(response)
                towedVehicleEntryId = response.towedVehicleEntry?.id ?: 0
            }

            override fun onError(e: Throwable) {
                try {
                    // The label is cleared and an error published only when throwApiExceptions
                    // throws.
                    throwApiExceptions(e)
                } catch (exception : Exception) {
                    towedVehicleNumber.postValue("")
                    towedVehicle.value = Resource.error(e.message, null)
                }
            }

        })
    }

    // Uploads the picture, then links the attachment to the towed vehicle entry
    fun addPicture(pictureUrl: String) {
        // Clears any earlier error flag before this attempt starts.
        _savePictureError.postValue(false)
        // Without an entry id the attachment has nowhere to be linked, so the attempt fails before
        // any upload.
        if (towedVehicleEntryId == 0) {
            _savePictureError.postValue(true)
            return
        }
        val file = File(pictureUrl)
        val typedFile = TypedFile("multipart/form-data",file)
        attachmentsRepository.upload(sessionManager.entity, typedFile, 53)?.subscribe(object : ApiObserver<SaveResponse>(){
            override fun onNext(response: SaveResponse) {
                // Second step: links the uploaded attachment id to the vehicle entry, and on
                // success fetches the details again.
                towParkRepository.saveAttachments(sessionManager.entity,
                        towedVehicleId, towedVehicleEntryId,SaveTowParkVehicleAttachmentRequest(sessionManager.userId,
                        2,
                        arrayListOf(response.id))).subscribe(object : ApiObserver<SaveResponse>() {
                            override fun onNext(t: SaveResponse) {getVehicleDetails()}
                            override fun onError(e: Throwable) {_savePictureError.postValue(true)}
                        })
            }
            override fun onError(e: Throwable) {_savePictureError.postValue(true)}
        })
    }
}
