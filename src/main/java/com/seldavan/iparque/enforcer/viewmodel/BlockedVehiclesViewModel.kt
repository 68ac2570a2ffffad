/*
 * Holds a team's blocked-vehicle work for the current day and publishes it to the UI through
 * LiveData. Each repository call returns an observable, and its callbacks post a loading, success
 * or error Resource, so observers see a loading state before each result. Today's pending and
 * assigned vehicles are kept in a shared list that also drives the map points, the distance-sorted
 * detail list and the vehicle to centre on. A detail view can be requested before the list
 * arrives: displayPendingVehicle stores the id, and the next successful load opens it. Blocking
 * uploads the stored pictures one at a time, then sends the block request with the collected
 * attachment ids.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.location.Location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.enums.BlockedVehicleState
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.BlockRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.CancelRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.google.android.gms.maps.model.LatLng

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlin.collections.listOf

import retrofit.mime.TypedFile

class BlockedVehiclesViewModel(private val _entityId: Int,
                               private val _enforcementTeamId: Int,
                               private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
                               private val _attachmentsRepository: AttachmentsRepository) : ViewModel() {

    /**
     * Day bounds are appended to today's formatted date, so each query covers midnight to the last
     * second of the current day.
     */
    private val START_DAY_TIME = "00:00:00"
    private val END_DAY_TIME = "23:59:59"
    private val ITEMS_TO_SKIP = 0
    val blockedVehiclesPending = MutableLiveData<Resource<List<BlockedVehicleACO>>>()
    val blockedVehiclesCompleted = MutableLiveData<Resource<PaginationResponse<BlockedVehicleCompleted>>>()
    val allBlockedVehiclesCompleted = MutableLiveData<Resource<Int>>()
    val mapLocations = MutableLiveData<List<LatLng>>()
    private val FILL_COLLECTIONS_PENDING = "vehicle,location,situation,notice"
    val cancelObserver = MutableLiveData<Resource<SaveResponse>>()
    private val _blockingPictures = ArrayList<String>()
    /**
     * Position of the next picture to upload in _blockingPictures; it advances only after an
     * upload succeeds.
     */
    private var _attachmentsIndex: Int = 0
    val blockObserver = MutableLiveData<Resource<SaveResponse>>()
    val pendingVehicleToCenter = MutableLiveData<Pair<BlockedVehicleACO, Location?>>()
    val openPendingDetails = MutableLiveData<Pair<List<BlockedVehicleACO>, Location?>>()
    val hidePendingDetails = MutableLiveData<Boolean>()
    /**
     * Guards getAllAssignedToTeamForDay against overlapping requests and is cleared in both of its
     * callbacks.
     */
    private var _isRequestingPendingVehicles: Boolean = false
    private val _attachmentsIds = ArrayList<Int>()
    private var _blockedVehiclesPendingList = ArrayList<BlockedVehicleACO>()
    private val _blockedVehiclesCompletedList = ArrayList<BlockedVehicleCompleted>()
    /**
     * Null until the first setLastKnownLocationSupervisor call; while null, nothing is sorted by
     * distance and no supervisor point is added to the map.
     */
    private var _lastKnownLocationSupervisor: Location? = null
    /**
     * Set together with _pendingVehicleId by displayPendingVehicle, and used up by the next
     * successful pending load.
     */
    private var _openPendingVehicleDetails = false
    private var _pendingVehicleId = 0

    /**
     * Loads today's pending and assigned vehicles of the team in a single query,
     * keeping only the ones that have a location.
     */
    fun getAllAssignedToTeamForDay() {
        // A call made while a request is in flight is ignored, not queued.
        if (!_isRequestingPendingVehicles) {
            hidePendingDetails.postValue(true)
            // Clearing first means a reload replaces the previous result rather than extending it.
            _blockedVehiclesPendingList.clear()
            _isRequestingPendingVehicles = true
            blockedVehiclesPending.value = Resource.loading(null)
            val dateNow = Calendar.getInstance().time
            val todayStart = DateFormatter.FORMAT_DATE.format(dateNow) + " " + START_DAY_TIME
            val todayEnd = DateFormatter.FORMAT_DATE.format(dateNow) + " " + END_DAY_TIME
            val observable = _blockedVehiclesRepository.getAllByStatesTeamTime(_entityId, FILL_COLLECTIONS_PENDING,
                    listOf(BlockedVehicleState.PENDING.stateId!!, BlockedVehicleState.ASSIGNED.stateId!!),
                    _enforcementTeamId, todayStart, todayEnd)
            observable?.subscribe(object : ApiObserver<PaginationResponse<BlockedVehicleACO>>() {
                override fun onNext(response: PaginationResponse<BlockedVehicleACO>) {
                    _blockedVehiclesPendingList.addAll(response.items)
                    // Dropping vehicles without a location lets updateMapLocations dereference
                    // location without a null check. The field is replaced by the filtered list,
                    // which is the same object published on the next line.
                    _blockedVehiclesPendingList = ArrayList(_blockedVehiclesPendingList.filter { pendingBlocked -> pendingBlocked.location != null })
                    blockedVehiclesPending.value = Resource.success(_blockedVehiclesPendingList)
                    // Must run after the value is set, because updateMapLocations reads the
                    // pending data back from blockedVehiclesPending.
                    updateMapLocations()
                    _isRequestingPendingVehicles = false
                    // Opens the vehicle chosen through displayPendingVehicle, if it is among the
                    // loaded ones.
                    if (_openPendingVehicleDetails) {
                        openPendingVehicleDetails(getPendingVehicleInList())
                    }
                }

                override fun onError(e: Throwable) {
                    _isRequestingPendingVehicles = false
                    blockedVehiclesPending.value = Resource.error(e.message, null)
                }
            })
        }
    }

    /**
     * Loads today's vehicles in eight blocked, unblock and removal states for the team and
     * publishes both the page and its total count. The repository receives skip + 25, so skip 25
     * passes 50, together with the constant ITEMS_TO_SKIP of 0.
     */
    fun getBlockedToday(fillCollections: String, skip: Int) {
        blockedVehiclesCompleted.value = Resource.loading(null)
        allBlockedVehiclesCompleted.value = Resource.loading(null)
        val dateNow = Calendar.getInstance().time
        val todayStart = DateFormatter.FORMAT_DATE.format(dateNow) + " " + START_DAY_TIME
        val todayEnd = DateFormatter.FORMAT_DATE.format(dateNow) + " " + END_DAY_TIME
        val observable = _blockedVehiclesRepository.getCompletedByTeamStatesTime(_entityId, fillCollections,
                listOf(BlockedVehicleState.BLOCKED.stateId!!, BlockedVehicleState.PENDING_UNBLOCK.stateId!!, BlockedVehicleState.REMOVED.stateId!!, BlockedVehicleState.TOWED_TO_PARK.stateId!!,
                        BlockedVehicleState.IMPROPER_UNLOCKING.stateId!!, BlockedVehicleState.PENDING_REMOVAL.stateId!!, BlockedVehicleState.ONGOING_UNBLOCK.stateId!!, BlockedVehicleState.ONGOING_REMOVAL.stateId!!), _enforcementTeamId,
                todayStart, todayEnd, skip + 25, ITEMS_TO_SKIP)
        observable?.subscribe(object : ApiObserver<PaginationResponse<BlockedVehicleCompleted>>() {
            override fun onNext(response: PaginationResponse<BlockedVehicleCompleted>) {
                // Each response replaces the cached completed list instead of appending to it.
                _blockedVehiclesCompletedList.clear()
                _blockedVehiclesCompletedList.addAll(response.items)
                blockedVehiclesCompleted.value = Resource.success(response)
                allBlockedVehiclesCompleted.value = Resource.success(response.totalItems)
            }

            override fun onError(e: Throwable) {
                blockedVehiclesCompleted.value = Resource.error(e.message, null)
                allBlockedVehiclesCompleted.value = Resource.error(e.message, null)
            }
        })
    }

    /**
     * Uploads one picture per call and recurses from the success callback, so uploads run strictly
     * in order and the block request goes out only after the last id is collected. With two
     * pictures: upload index 0, store its id, move to 1; upload index 1, store its id, move to 2;
     * 2 equals the size, so the request carries both ids. With no pictures, the block request is
     * sent at once with an empty attachments list.
     */
    fun block(blockedVehicleId: Int, supervisorId: Int) {
        // Posted again on every recursive step, so observers can see loading several times before
        // the result.
        blockObserver.value = Resource.loading(null)
        if (_attachmentsIndex < _blockingPictures.size) {
            val picture = _blockingPictures[_attachmentsIndex]
            val file = File(picture)
            val photoFile = TypedFile("multipart/form-data", file)
            _attachmentsRepository.upload(_entityId, photoFile, 48)
                    ?.subscribe(object : ApiObserver<SaveResponse>() {
                        override fun onNext(response: SaveResponse) {
                            _attachmentsIds.add(response.id)
                            _attachmentsIndex++
                            block(blockedVehicleId, supervisorId)
                        }

                        override fun onError(e: Throwable) {
                            // A failed upload drops the ids collected so far and the pictures, so
                            // a retry starts from scratch.
                            resetAttachmentsHandling()
                            blockObserver.value = Resource.error(e.message, null)
                        }
                    })
        } else {
            val request = BlockRequest()
            request.attachments = _attachmentsIds
            request.userId = supervisorId
            val observable = _blockedVehiclesRepository.block(_entityId, blockedVehicleId, request)
            observable?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    // Reset on success as well, so the pictures and ids of one block never carry
                    // into the next.
                    resetAttachmentsHandling()
                    blockObserver.value = Resource.success(null)
                }

                override fun onError(e: Throwable) {
                    resetAttachmentsHandling()
                    blockObserver.value = Resource.error(e.message, null)
                }
            })
        }
    }

    /**
     * Storing the location also refreshes the map points, so the supervisor's point appears or
     * moves.
     */
    fun setLastKnownLocationSupervisor(lastKnownLocation: Location) {
        _lastKnownLocationSupervisor = lastKnownLocation
        updateMapLocations()
    }

    fun cancel(blockedVehicleId: Int, request: CancelRequest) {
        cancelObserver.value = Resource.loading(null)
        val observable = _blockedVehiclesRepository.cancel(_entityId, blockedVehicleId, request)
        observable?.subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse) {
                cancelObserver.value = Resource.success(null)
            }

            override fun onError(e: Throwable) {
                cancelObserver.value = Resource.error(e.message, null)
            }
        })
    }


    /**
     * Publishes all pending vehicles ordered nearest first from the supervisor; with no known
     * location the published list is empty.
     */
    fun clusterClick() {
        val orderedPending = ArrayList<BlockedVehicleACO>()
        if (_lastKnownLocationSupervisor != null) {
            orderedPending.addAll(_blockedVehiclesPendingList.sortedBy {
                // The selector updates each vehicle's distance field before reading it, so sorting
                // also recalculates every distance.
                it.updateDistance(_lastKnownLocationSupervisor!!.latitude, _lastKnownLocationSupervisor!!.longitude)
                it.distance
            })
        }
        openPendingDetails.postValue(Pair(orderedPending, _lastKnownLocationSupervisor))
    }

    fun markerClick(vehicle: BlockedVehicleACO) {
        openPendingVehicleDetails(vehicle)
    }

    fun openVehicleInCenter(vehicle: BlockedVehicleACO) {
        pendingVehicleToCenter.postValue(Pair(vehicle, _lastKnownLocationSupervisor))
    }

    /**
     * Clears the deferred-open flag before searching, so the request is used up even when the id
     * is absent; it then returns null, which openPendingVehicleDetails ignores.
     */
    private fun getPendingVehicleInList(): BlockedVehicleACO? {
        _openPendingVehicleDetails = false
        if (!_blockedVehiclesPendingList.isEmpty()) {
            for (pendingVehicle in _blockedVehiclesPendingList) {
                if (pendingVehicle.id == _pendingVehicleId) {
                    return pendingVehicle
                }
            }
        }
        return null
    }

    /**
     * Centres the map on the chosen vehicle and publishes a detail list with it first, followed by
     * the others nearest first. It is removed before sorting so it does not appear twice, then
     * added back at the end of the shared list. Without a known location the detail list holds
     * only that vehicle.
     */
    private fun openPendingVehicleDetails(blockedVehicle: BlockedVehicleACO?) {
        if (blockedVehicle != null) {
            val orderedPending = ArrayList<BlockedVehicleACO>()
            orderedPending.add(blockedVehicle)
            _blockedVehiclesPendingList.remove(blockedVehicle)
            if (_lastKnownLocationSupervisor != null) {
                orderedPending.addAll(_blockedVehiclesPendingList.sortedBy {
                    it.updateDistance(_lastKnownLocationSupervisor!!.latitude, _lastKnownLocationSupervisor!!.longitude)
                    it.distance
                })
            }
            _blockedVehiclesPendingList.add(blockedVehicle)
            pendingVehicleToCenter.postValue(Pair(blockedVehicle, _lastKnownLocationSupervisor))
            openPendingDetails.postValue(Pair(orderedPending, _lastKnownLocationSupervisor))
        }
    }

    /**
     * Rebuilds the map points from the published pending data, with the supervisor's position last
     * when known; location!! relies on the filter in getAllAssignedToTeamForDay.
     */
    private fun updateMapLocations() {
        val mapLocations = ArrayList<LatLng>()
        if (this.blockedVehiclesPending.value?.data != null) {
            for (i in this.blockedVehiclesPending.value!!.data!!) {
                mapLocations.add(LatLng(i.location!!.latitude, i.location!!.longitude))
            }
        }
        if (_lastKnownLocationSupervisor != null) {
            mapLocations.add(LatLng(_lastKnownLocationSupervisor!!.latitude, _lastKnownLocationSupervisor!!.longitude))
        }
        this.mapLocations.value = mapLocations
    }

    /**
     * Returns the upload cursor to the first picture and empties both the collected ids and the
     * pictures.
     */
    private fun resetAttachmentsHandling() {
        _attachmentsIndex = 0
        _attachmentsIds.clear()
        _blockingPictures.clear()
    }

    /**
     * Only records the request; the details open after the next successful
     * getAllAssignedToTeamForDay, not immediately.
     */
    fun displayPendingVehicle(blockedVehicleId: Int) {
        _pendingVehicleId = blockedVehicleId
        _openPendingVehicleDetails = true
    }
}
