/*
 * Drives the screens that assign, unassign and block a vehicle by turning each repository call
 * into a Resource on a LiveData: loading when the call starts, then success or error from the
 * ApiObserver callbacks. Blocking takes two stages and keeps state across calls. Picture paths
 * gathered through add and remove are uploaded one at a time, and each returned attachment id is
 * kept in order. Only after the last upload is the block request sent with those ids. A successful
 * block clears pictures, ids and index, while a failure keeps the pictures for a retry; blocking
 * by notice skips pictures entirely.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.ApiException
import com.seldavan.sdk.iparque.exceptions.EnforcementAreaNotFound
import com.seldavan.sdk.iparque.exceptions.NoLabelNumberAvailableException
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.AssignRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.BlockRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.StartBlockedVehicleRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.UnassignRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import com.hadilq.liveevent.LiveEvent

import java.io.File

import retrofit.mime.TypedFile

class BlockVehicleViewModel(
    private val _entityId: Int,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val _attachmentsRepository: AttachmentsRepository
) : ViewModel() {

    /**
     * Each of these observers is set to loading when its call starts, then to success or error
     * from the callbacks.
     */
    val assignObserver = MutableLiveData<Resource<AssignResponse>>()
    val unAssignObserver = MutableLiveData<Resource<SaveResponse>>()
    val blockObserver = MutableLiveData<Resource<SaveResponse>>()
    /**
     * Local file paths of the pictures to attach; blockingPicturesObserver is handed this same
     * list instance after each change, not a copy.
     */
    private val _blockingPictures = ArrayList<String>()
    val blockingPicturesObserver = MutableLiveData<ArrayList<String>>()
    /**
     * Index of the next picture to upload; it carries over between block calls, which is what lets
     * block resume through the list.
     */
    private var _attachmentsIndex = 0
    /**
     * Attachment ids returned by the uploads, in picture order, later sent as the block request's
     * attachments.
     */
    private val _attachmentsIds = ArrayList<Int>()
    /**
     * LiveEvent delivers each posted value only once, so re-subscribing does not show the area
     * error again.
     */
    private val _showEnforcementAreaNotFoundError = LiveEvent<Boolean>()
    val showEnforcementAreaNotFoundError: LiveData<Boolean> = _showEnforcementAreaNotFoundError

    fun assign(blockedVehicleId: Int, request: AssignRequest) {
        assignObserver.value = Resource.loading(null)

        _blockedVehiclesRepository.assign(_entityId, blockedVehicleId, request)?.subscribe(
            object : ApiObserver<AssignResponse>() {
                override fun onNext(response: AssignResponse) {
                    assignObserver.value = Resource.success(response)
                }

                // The message depends on what throwApiExceptions raises for e:
                // NoLabelNumberAvailableException becomes the key noLabelRangeConfigured, any
                // other ApiException supplies its own message, and if nothing is thrown e.message
                // is kept.
                override fun onError(e: Throwable) {
                    var errorMessage: String? = e.message
                    try {
                        throwApiExceptions(e)
                    } catch (noLabelException: NoLabelNumberAvailableException) {
                        errorMessage = "noLabelRangeConfigured"
                    } catch (apiException: ApiException) {
                        errorMessage = apiException.message
                    }

                    assignObserver.value = Resource.error(errorMessage, null)
                }
            }
        )
    }

    fun unAssign(blockedVehicleId: Int, request: UnassignRequest) {
        unAssignObserver.value = Resource.loading(null)

        _blockedVehiclesRepository.unassign(_entityId, blockedVehicleId, request)?.subscribe(
            object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    // The response body is dropped; only success is reported.
                    unAssignObserver.value = Resource.success(null)
                }

                override fun onError(e: Throwable) {
                    unAssignObserver.value = Resource.error(e.message, null)
                }
            }
        )
    }

    fun addBlockingPicture(pictureUrl: String) {
        _blockingPictures.add(pictureUrl)
        // Setting the value again, even though it is the same list, makes LiveData notify its
        // observers.
        blockingPicturesObserver.value = _blockingPictures
    }

    fun removeBlockingPicture(pictureUrl: String) {
        _blockingPictures.remove(pictureUrl)
        blockingPicturesObserver.value = _blockingPictures
    }

    /**
     * Drops paths whose file no longer exists on disk; observers are notified only when something
     * was actually removed.
     */
    fun removeBlockingPicturesDeleted() {
        if (_blockingPictures.isEmpty()) {
            return
        }

        // Collecting into a separate list first avoids changing _blockingPictures while it is
        // being iterated.
        val toDelete = _blockingPictures
            .filter { !File(it).exists() }

        if (toDelete.isNotEmpty()) {
            _blockingPictures.removeAll(toDelete)
            blockingPicturesObserver.value = _blockingPictures
        }
    }

    // Uploads the pictures one by one, calling itself after each upload, then sends the block request
    fun block(blockedVehicleId: Int, supervisorId: Int) {
        // Set again on every recursive step, so the screen stays in loading for the whole upload
        // sequence.
        blockObserver.value = Resource.loading(null)

        // Example with two pictures: index 0 is uploaded, its id stored and index becomes 1; the
        // next call uploads index 1 and index becomes 2; the third call finds 2 equal to the size
        // and sends the block request with both ids.
        if (_attachmentsIndex < _blockingPictures.size) {
            val path = _blockingPictures[_attachmentsIndex]
            val file = File(path)
            val fileToUpload = TypedFile("multipart/form-data", file)
            _attachmentsRepository.upload(_entityId, fileToUpload, 48)?.subscribe(
                object : ApiObserver<SaveResponse>() {
                    override fun onNext(response: SaveResponse) {
                        _attachmentsIds.add(response.id)
                        // The index advances only after the id is stored, so ids stay in the same
                        // order as the pictures.
                        _attachmentsIndex++
                        block(blockedVehicleId, supervisorId)
                    }

                    override fun onError(e: Throwable) {
                        // A failed upload clears the collected ids but keeps the pictures, so a
                        // retry uploads them again from index 0.
                        _attachmentsIndex = 0
                        _attachmentsIds.clear()
                        blockObserver.value = Resource.error(e.message, null)
                    }
                }
            )
        } else {
            // With no pictures this branch runs at once and the request carries an empty
            // attachment list.
            val request = BlockRequest()
            request.attachments = _attachmentsIds
            request.userId = supervisorId

            _blockedVehiclesRepository.block(_entityId, blockedVehicleId, request)?.subscribe(
                object : ApiObserver<SaveResponse>() {
                    override fun onNext(response: SaveResponse) {
                        resetAttachmentsHandling()
                        blockObserver.value = Resource.success(null)
                    }

                    override fun onError(e: Throwable) {
                        // As after a failed upload, the pictures are kept while index and ids
                        // reset, so a retry uploads every picture again before sending the block
                        // request.
                        _attachmentsIndex = 0
                        _attachmentsIds.clear()
                        blockObserver.value = Resource.error(e.message, null)
                    }
                }
            )
        }
    }

    fun blockByNotice(noticeId: Int, userId: Int) {
        blockObserver.value = Resource.loading(null)

        val request = StartBlockedVehicleRequest(noticeId, userId, 2)

        _blockedVehiclesRepository.blockByNotice(_entityId, request)?.subscribe(
            object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    blockObserver.value = Resource.success(response)
                }

                // When throwApiExceptions raises EnforcementAreaNotFound, only the one-shot event
                // fires and blockObserver stays at loading; every other case ends in the error
                // state with e.message.
                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (apiException: ApiException) {
                        if (apiException is EnforcementAreaNotFound) {
                            // postValue hands the value to the main thread for delivery instead of
                            // setting it directly.
                            _showEnforcementAreaNotFoundError.postValue(true)
                            return
                        }
                    }

                    blockObserver.value = Resource.error(e.message, null)
                }
            }
        )
    }

    /**
     * Reached only from a successful block request, so the next block starts with no pictures and
     * no ids.
     */
    private fun resetAttachmentsHandling() {
        _attachmentsIndex = 0
        _attachmentsIds.clear()
        _blockingPictures.clear()
    }
}
