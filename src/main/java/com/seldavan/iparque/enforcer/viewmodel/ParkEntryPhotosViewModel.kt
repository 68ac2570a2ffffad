/*
 * Keeps the list of vehicle photo paths for a towed vehicle, mirrors it into the session's cached
 * list, and uploads it. save uploads the photos one at a time and collects the returned attachment
 * IDs. Once all photos are uploaded, it attaches every ID to the vehicle in one request and then
 * clears the session cache.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.requests.enforcement.towpark.SaveTowParkVehicleAttachmentRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.hadilq.liveevent.LiveEvent

import java.io.File

import retrofit.mime.TypedFile

class ParkEntryPhotosViewModel(private val sessionManager: SessionManager, private val towedVehicleId: Int, private val towParkRepository: TowParkRepository, private val attachmentsRepository: AttachmentsRepository) : ViewModel() {

    private val _vehiclePhotos = LiveEvent<ArrayList<String>>()
    private val _savePhotos = LiveEvent<Resource<SaveResponse>>()
    val vehiclePhotos: LiveData<ArrayList<String>> = _vehiclePhotos
    val savePhotos: LiveData<Resource<SaveResponse>> = _savePhotos
    private val vehiclePhotosList = ArrayList<String>()
    private val attachmentsIds = ArrayList<Int>()
    /**
     * Invariant: attachmentsIds.size equals attachmentsIndex, and entry i is the uploaded ID of
     * vehiclePhotosList[i], so the index counts the photos already uploaded from the front of the
     * list.
     */
    private var attachmentsIndex: Int = 0

    init {
        // The !! means the session must hold a non-null list here, or construction throws.
        val cachedPhotosUrls = sessionManager.cachedPhotosUrls!!
        if (!cachedPhotosUrls.isEmpty()) {
            cachedPhotosUrls.forEach { vehiclePhotosList.add(it) }
            _vehiclePhotos.postValue(vehiclePhotosList)
        }
    }

    fun addPicture(pictureUrl: String) {
        vehiclePhotosList.add(pictureUrl)
        sessionManager.cachedPhotosUrls = vehiclePhotosList
        _vehiclePhotos.postValue(vehiclePhotosList)
    }

    fun removePicture(pictureUrl: String) {
        val index = vehiclePhotosList.indexOf(pictureUrl)
        // Only photos that are already uploaded have an ID, and dropping it while stepping the
        // index back keeps the invariant. Example: with three photos and two uploaded (index 2),
        // removing the first leaves index 1, so the next save uploads the former third photo.
        if (index in 0 until attachmentsIndex) {
            attachmentsIds.removeAt(index)
            attachmentsIndex--
        }
        vehiclePhotosList.remove(pictureUrl)
        sessionManager.cachedPhotosUrls = vehiclePhotosList
        _vehiclePhotos.postValue(vehiclePhotosList)
    }

    fun save() {
        _savePhotos.postValue(Resource.loading(null))
        // The method is recursive: each successful upload stores the ID, advances the index and
        // calls save again. A failure leaves the index unchanged, so a later save resumes at the
        // failed photo without re-uploading earlier ones.
        if (attachmentsIndex < vehiclePhotosList.size) {
            val file = File(vehiclePhotosList[attachmentsIndex])
            val photo = TypedFile("multipart/form-data", file)
            attachmentsRepository.upload(sessionManager.entity, photo, 53)
                    ?.subscribe(object : ApiObserver<SaveResponse>() {
                        override fun onNext(response: SaveResponse) {
                            attachmentsIds.add(response.id)
                            attachmentsIndex++
                            save()
                        }

                        override fun onError(e: Throwable) {
                            _savePhotos.postValue(Resource.error(e.message, null))
                        }
                    })
        } else {
            towParkRepository.addTowedVehicleAttachments(sessionManager.entity, towedVehicleId, SaveTowParkVehicleAttachmentRequest(sessionManager.userId, 2, attachmentsIds))
                    .subscribe(object : ApiObserver<SaveResponse>() {
                        override fun onNext(response: SaveResponse?) {
                            sessionManager.clearCachedPhotosUrls()
                            _savePhotos.postValue(Resource.success(response))
                        }

                        override fun onError(e: Throwable) {
                            _savePhotos.postValue(Resource.error(e.message, null))
                        }
                    })
        }
    }
}
