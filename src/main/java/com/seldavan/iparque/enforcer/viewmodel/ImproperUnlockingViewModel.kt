/*
 * Collects local picture paths for an improper-unblock report and uploads them one at a time as
 * attachments. It then registers the improper unblock for a vehicle with the ids those uploads
 * returned. The picture list, the collected ids and the upload index are state that the upload
 * callbacks and the final registration both read and reset, so registerImproperUnblock should not
 * be started again while a run is in progress. Progress and outcome reach the UI through
 * unlockingObserver, and the current picture list through unlockingPicturesObserver.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.ImproperUnblockRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File
import java.util.ArrayList
import retrofit.mime.TypedFile

class ImproperUnlockingViewModel constructor(private val blockedVehiclesRepository: IBlockedVehiclesRepository,
                                             private val attachmentsRepository: AttachmentsRepository) : ViewModel() {

    /**
     * Holds the same ArrayList instance as unlockingPictures, so observers receive the live list
     * rather than a copy.
     */
    private val unlockingPicturesObserver = MutableLiveData<ArrayList<String>>()
    val unlockingObserver = MutableLiveData<Resource<SaveResponse>>()
    private val unlockingPictures = ArrayList<String>()
    /**
     * Ids are kept in upload order. attachmentsIndex counts finished uploads and is also the index
     * of the next picture to send.
     */
    private val attachmentsIds = ArrayList<Int>()
    private var attachmentsIndex= 0

    fun registerImproperUnblock(entityId:Int, vehicleId: Int, supervisorId: Int, observations: String){

        // Loading is set again on every recursive step: once per upload and once for the final
        // request.
        unlockingObserver.value = Resource.loading(null)

        // Pictures are uploaded one at a time; each success recurses until all are uploaded
        if (attachmentsIndex < unlockingPictures.size) {

            val file = File(unlockingPictures[attachmentsIndex])
            val typedFile = TypedFile("multipart/form-data", file)

            attachmentsRepository.upload(entityId, typedFile, 54)?.subscribe(object : ApiObserver<SaveResponse>() {

                override fun onNext(response: SaveResponse) {
                    // The id is stored before the index advances, so the recursive call sees both
                    // updated.
                    attachmentsIds.add(response.id)
                    attachmentsIndex += 1
                    registerImproperUnblock(entityId, vehicleId, supervisorId, observations)
                }

                override fun onError(e: Throwable) {
                    // A failed upload clears the ids and the index but keeps the picture list, so a
                    // retry uploads all pictures again.
                    attachmentsIndex = 0
                    attachmentsIds.clear()

                    unlockingObserver.value = Resource.error(e.message, null)
                }
            })
        }
        else{
            // Reached once attachmentsIndex equals the list size. For example, two pictures upload
            // at indexes 0 and 1, then index 2 lands here with both ids. With no pictures it lands
            // here at once with an empty id list.
            blockedVehiclesRepository.registerImproperUnblock(entityId, vehicleId, ImproperUnblockRequest(supervisorId, observations, attachmentsIds))?.
                    subscribe(object : ApiObserver<SaveResponse>(){

                        override fun onNext(response: SaveResponse) {
                            // Ids, index and pictures are cleared only on success. Observers of
                            // unlockingPicturesObserver are not notified of the emptied list.
                            resetAttachmentsHandling()

                            // The SaveResponse is dropped, so success carries no data.
                            unlockingObserver.value = Resource.success(null)
                        }

                        // A failed registration keeps the ids and the index, so calling again
                        // skips the uploads and resends the same ids.
                        override fun onError(e: Throwable) {
                            unlockingObserver.value = Resource.error(e.message, null)
                        }
                    })
        }
    }

    fun addPicture(pictureUrl: String){
        unlockingPictures.add(pictureUrl)
        unlockingPicturesObserver.value = unlockingPictures
    }

    fun removePicture(pictureUrl: String){
        // ArrayList.remove drops only the first matching path.
        unlockingPictures.remove(pictureUrl)
        unlockingPicturesObserver.value = unlockingPictures
    }

    fun removePicturesDeleted(){
        if (unlockingPictures.isEmpty()) {
            return
        }

        var picturesDeleted = ArrayList<String>()

        // Paths whose files no longer exist are gathered first and removed afterwards, because
        // removing inside the for-each loop would throw ConcurrentModificationException. For
        // example, [a, b] with b's file gone becomes [a].
        for (unlockingPicture in unlockingPictures){
            val fileImproperUnlockingPicture = File(unlockingPicture)
            if(!fileImproperUnlockingPicture.exists()){
                picturesDeleted.add(unlockingPicture)
            }
        }

        // Observers are notified only when at least one path was actually removed.
        if (! picturesDeleted.isEmpty()) {
            unlockingPictures.removeAll(picturesDeleted)
            unlockingPicturesObserver.value = unlockingPictures
        }
    }



    /**
     * Hands out the mutable LiveData, so callers can also set its value.
     */
    fun getUnlockingPicturesObserver(): MutableLiveData<ArrayList<String>>{
        return unlockingPicturesObserver
    }

    private fun resetAttachmentsHandling() {
        attachmentsIndex = 0
        attachmentsIds.clear()
        unlockingPictures!!.clear()
    }
}
