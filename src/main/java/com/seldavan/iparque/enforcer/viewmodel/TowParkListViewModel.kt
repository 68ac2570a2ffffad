/*
 * Backs the tow park screens. It loads tow parks, either as a page or with one park left out,
 * assigns a supervisor to a park, logs supervisor role history, and registers a towed vehicle with
 * its pictures. Each request first sets its LiveData to loading, then replaces that value with
 * success or error from the ApiObserver callbacks. Vehicle registration keeps state between calls:
 * addPicture and removePicture build the picture list, and register uploads the pictures one at a
 * time, collecting attachment ids, before it sends the registration request that carries those
 * ids.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.ITowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.requests.enforcement.towpark.RegisterTowParkVehicleRequest
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

import java.io.File

import retrofit.mime.TypedFile

class TowParkListViewModel(
        private val repository: ITowParkRepository,
        private val attachmentsRepository: AttachmentsRepository,
        private val supervisorRolesRepository: ISupervisorRolesRepository
) : ViewModel() {

    companion object {
        /**
         * A skip of zero, so getAllForUser asks for items without skipping any.
         */
        const val NO_SKIP = 0
    }

    var towParks: MutableLiveData<Resource<PaginationResponse<TowPark>>> = MutableLiveData()
    //Exclude current towpark from the list of towparks
    val filteredParks = MutableLiveData<Resource<ArrayList<TowPark>>>()
    var vehicles: MutableLiveData<Resource<PaginationResponse<TowedVehicle>>> = MutableLiveData()
    var parkResponse: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()
    val mLogSupervisorRoleResponse: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()
    //Related to vehicle registration
    //Images
    private val vehiclePictures = arrayListOf<String>()
    /**
     * Receives the vehiclePictures list itself after each change, not a copy, so observers always
     * hold the current list.
     */
    val vehiclePicturesObserver = MutableLiveData<ArrayList<String>>()
    /**
     * Index of the next picture to upload; it only advances after a successful upload, so a later
     * register call resumes at the picture that failed. This index, the collected ids and the
     * pictures are reset after a successful registration.
     */
    private var attachmentsIndex = 0
    val vehicleObserver = MutableLiveData<Resource<SaveResponse>>()
    /**
     * Ids returned by uploads, kept in the same order as vehiclePictures: position i holds the id
     * of picture i for every i below attachmentsIndex.
     */
    private val attachmentsIds = arrayListOf<Int>()

    /**
     * Returns the same towParks LiveData on every call, and the result arrives later through the
     * observer. If the repository returns null, the value stays at loading.
     */
    fun getAll(entityId : Int, stateId: Int, skip: Int): LiveData<Resource<PaginationResponse<TowPark>>> {
        towParks.value = Resource.loading(null)
        repository.getAll(entityId, stateId, skip)?.subscribe(object : ApiObserver<PaginationResponse<TowPark>>() {
            override fun onNext(response: PaginationResponse<TowPark>) {
                towParks.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    // An error is published only when throwApiExceptions throws; if it returns
                    // normally, towParks keeps its loading value.
                    throwApiExceptions(e)
                } catch (exception: Exception) {
                    towParks.value = Resource.error(e.message, null)
                }
            }

        })
        return towParks
    }

    fun getAllForUser(entityId : Int, stateId: Int, currentTowParkId: Int) {
        filteredParks.value = Resource.loading(null)
        repository.getAll(entityId, stateId, NO_SKIP)?.subscribe(object : ApiObserver<PaginationResponse<TowPark>>() {
            override fun onNext(response: PaginationResponse<TowPark>) {
                // Only the items of the page fetched with skip zero are filtered. Example: items
                // with ids 4, 7 and 9 and currentTowParkId 7 leave parks holding 4 and 9.
                val parks =  arrayListOf<TowPark>()
                response.items.forEach {
                    if (it.id != currentTowParkId) parks.add(it)
                }
                filteredParks.value = Resource.success(parks)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (exception: Exception) {
                    filteredParks.value = Resource.error(e.message, null)
                }
            }

        })
    }

    fun assign(entityId: Int, supervisorId: Int, towedParkId: Int): LiveData<Resource<SaveResponse>> {
        parkResponse.value = Resource.loading(null)
        repository.assign(entityId, supervisorId, towedParkId).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse) {
                parkResponse.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                } catch (exception: Exception) {
                    parkResponse.value = Resource.error(e.message, null)
                }
            }
        })
        return parkResponse
    }

    /**
     * Each call uploads at most one picture and, on success, calls itself again. Once
     * attachmentsIndex reaches the picture count, it sends the registration with every collected
     * id. Example: with two pictures the calls run upload 0, upload 1, then register. With no
     * pictures, the request goes out at once with an empty id list.
     */
    fun register(entityId: Int, towedVehicleId: Int, userId: Int, userTypeId: Int, observations: String) {
        vehicleObserver.value = Resource.loading(null)
        if (attachmentsIndex < vehiclePictures.size) {
            val imagePath = vehiclePictures[attachmentsIndex]
            val file = File(imagePath)
            val typedFile = TypedFile("multipart/form-data", file)

            attachmentsRepository.upload(entityId, typedFile, 53)?.subscribe(object : ApiObserver<SaveResponse>(){
                override fun onNext(response: SaveResponse) {
                    attachmentsIds.add(response.id)
                    // The index advances only after the id is stored, so ids and pictures stay
                    // aligned and a failed upload leaves the index on the same picture.
                    attachmentsIndex++
                    register(entityId,towedVehicleId, userId, userTypeId, observations) //Recursion until all attachments have been saved
                }
                override fun onError(e: Throwable) {
                    vehicleObserver.value = Resource.error(e.message,null)
                }
            })
        } else {
            repository.register(entityId,
                    towedVehicleId,
                    RegisterTowParkVehicleRequest(observations,
                            attachmentsIds,
                            userId,
                            userTypeId)
            ).subscribe(object : ApiObserver<SaveResponse>(){
                override fun onNext(t: SaveResponse) {
                    // Nothing is cleared on error, so a retry sends the already collected ids and
                    // uploads only the pictures still left.
                    attachmentsIds.clear()
                    attachmentsIndex = 0
                    vehiclePictures.clear()
                    vehiclePicturesObserver.value = vehiclePictures
                    vehicleObserver.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    vehicleObserver.value = Resource.error(e.message,null)
                }
            })
        }
    }

    fun log(
            entityId: Int,
            supervisors: List<Int>,
            roleId: Int
    ): MutableLiveData<Resource<SaveResponse>> {
        mLogSupervisorRoleResponse.value = Resource.loading(null)
        supervisorRolesRepository.log(entityId, LogRoleHistoryRequest(supervisors, roleId))
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    override fun onNext(t: SaveResponse) {
                        // The response is not passed on; success carries null.
                        mLogSupervisorRoleResponse.value = Resource.success(null)
                    }


                    override fun onError(e: Throwable) {
                        mLogSupervisorRoleResponse.value = Resource.error(e.message, null)
                    }

                })
        return mLogSupervisorRoleResponse
    }

    fun addPicture(pictureUrl: String) {
        vehiclePictures.add(pictureUrl)
        vehiclePicturesObserver.value = vehiclePictures
    }

    fun removePicture(pictureUrl: String) {
        val index = vehiclePictures.indexOf(pictureUrl)
        // Only pictures below attachmentsIndex have an id, so removing one of them also drops the
        // id at the same position and moves the index back. Example: with pictures a, b, c and a
        // and b uploaded (index 2), removing a drops id 0 and sets the index to 1, so c, now at
        // position 1, is uploaded next.
        if (index in 0 until attachmentsIndex) {
            attachmentsIds.removeAt(index)
            attachmentsIndex--
        }
        // remove deletes the first match, the same entry indexOf found, and an absent url changes
        // nothing, since index -1 fails the range check above.
        vehiclePictures.remove(pictureUrl)
        vehiclePicturesObserver.value = vehiclePictures
    }

}
