/*
 * Holds the state a removal supervisor screen needs: it fetches today's pending, ongoing and
 * completed removals for one entity and team, runs assign, cancel, remove and unblock actions, and
 * publishes each result as a Resource or plain value on LiveData fields the view observes. Pending
 * removals are kept in _pendingList, which feeds both the map point list and the distance-sorted
 * detail lists that marker and cluster clicks open. Pictures added for a removal are mirrored into
 * the session's offence cache and uploaded one at a time before the final remove or unblock call,
 * which sends the collected attachment ids. Calling displayPendingVehicle before
 * getAllPendingToday makes the next successful pending fetch open that vehicle's details.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.EnforcementStartData
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.NoLabelNumberAvailableException
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.requests.enforcement.removal.AssignRemovalRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.CancelRemovalRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemovalUnblockRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemoveRemovalRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import com.google.android.gms.maps.model.LatLng
import com.hadilq.liveevent.LiveEvent
import java.io.File
import java.util.Calendar
import kotlin.comparisons.compareValues
import retrofit.mime.TypedFile

/**
 * _entityId goes into every repository call and _enforcementTeamId into every listing query. A
 * _userRoleType of BLOCK replaces the caller's typeId with UNBLOCKING_TYPE in all three listing
 * calls.
 */
class RemovalViewModel(
    private val _entityId: Int,
    private val _enforcementTeamId: Int,
    private val _userRoleType: SupervisorRoleType,
    private val _repository: IRemovalRepository,
    private val _attachmentsRepository: AttachmentsRepository,
    private val _session: SessionManager
) : ViewModel() {

    /**
     * Counts pictures from _removalPictures that are already uploaded. It is shared by remove and
     * cancelRemoval and reset only after a successful removal or cancellation, so a retry after a
     * failed upload resumes at the failed picture instead of uploading earlier ones again.
     */
    private var _attachmentsIndex = 0
    /**
     * True while a pending-vehicle request is running, so getAllPendingToday drops repeat calls.
     * Both the success and error callbacks of getAllPendingTodayByType clear it.
     */
    private var _isRequestingPendingVehicles = false
    /**
     * Null until setLastKnownLocationSupervisor is called. While it is null, detail lists are not
     * sorted by distance and the map has no supervisor point.
     */
    private var _lastKnownLocationSupervisor: Location? = null
    /**
     * Set together with _pendingVehicleId by displayPendingVehicle and cleared by
     * getPendingVehicleInList, so a requested vehicle is opened at most once after a fetch.
     */
    private var _openPendingVehicleDetails = false
    private var _pendingVehicleId = 0

    /**
     * Each successful pending fetch publishes the same list object that _pendingList then holds.
     */
    val pendingRemovals: MutableLiveData<Resource<List<Removal>>> = MutableLiveData()

    // total of completed removals today
    val allCompleteRemovals: MutableLiveData<Resource<Int>> = MutableLiveData()
    // paged completed removals of today
    val completeRemovals: MutableLiveData<Resource<PaginationResponse<Removal>>> = MutableLiveData()
    // total of ongoing removals today
    val allOngoingRemovals: MutableLiveData<Resource<Int>> = MutableLiveData()
    // paged ongoing removals of today
    val ongoingRemovals: MutableLiveData<Resource<PaginationResponse<Removal>>> = MutableLiveData()

    /**
     * Receives loading, then success or error, from getById only. openRemovalOrStartEnforcement
     * reports through other outputs.
     */
    val removalById: MutableLiveData<Resource<Removal>> = MutableLiveData()

    /**
     * cancel receives only success or error and never a loading state, while remove and unblock
     * start with loading.
     */
    val cancel: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()
    val remove: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()
    val unblock: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()

    val assign: MutableLiveData<Resource<AssignResponse>> = MutableLiveData()
    /**
     * One-shot event raised when an assign failure contains a NoLabelNumberAvailableException. It
     * is kept apart from assign so the view can handle that case on its own.
     */
    private val _assignError: LiveEvent<Boolean> = LiveEvent()
    val assignError: LiveData<Boolean> = _assignError

    /**
     * Cleared at the start of each pending fetch and replaced on success, so while a fetch runs
     * the map and click handlers see an empty list.
     */
    private var _pendingList: ArrayList<Removal> = arrayListOf()

    // map observable
    val mapLocations: MutableLiveData<List<LatLng>> = MutableLiveData()

    /**
     * Local picture paths in the order they were added. The first _attachmentsIndex entries are
     * uploaded, and their ids sit at the same positions in _attachmentsIds.
     */
    private val _removalPictures: ArrayList<String> = ArrayList()
    /**
     * addPicture and removePicture publish the _removalPictures instance itself, not a copy.
     */
    val removalPicturesObserver: MutableLiveData<ArrayList<String>> = MutableLiveData()
    /**
     * Carries upload progress and errors for remove, and every state of cancelRemoval.
     */
    val removeObserver: MutableLiveData<Resource<SaveResponse>> = MutableLiveData()

    // when solving removals keeps track of which remov was clicked
    val openVehicleRemoval: MutableLiveData<Removal> = MutableLiveData()

    // signal the activity to open enforcement
    val startEnforcement: MutableLiveData<EnforcementStartData?> = MutableLiveData()

    // ids of uploaded attachments on the backend
    private val _attachmentsIds: ArrayList<Int> = ArrayList()

    // notify observers of pending list to move the camera
    val pendingVehicleToCenter: MutableLiveData<Pair<Removal, Location?>> = MutableLiveData()
    // notify observers there are pending vehicles to show in the list
    val openPendingDetails: MutableLiveData<Pair<List<Removal>, Location?>> = MutableLiveData()
    // notify observers the list should be hidden
    val hidePendingDetails: MutableLiveData<Boolean> = MutableLiveData()

    // calls the back end for pending vehicles
    fun getAllPendingToday(
        typeId: Int,
        fillCollections: String
    ) {
        // Calls that arrive while a request is running are ignored rather than queued, so their
        // typeId and fillCollections are lost.
        if (!_isRequestingPendingVehicles) {
            _isRequestingPendingVehicles = true
            // Hides the details list before new data arrives, because the list that is shown will
            // be rebuilt from the new fetch.
            hidePendingDetails.postValue(true)

            if (SupervisorRoleType.BLOCK == _userRoleType) {
                getAllPendingTodayByType(UNBLOCKING_TYPE, fillCollections)
            } else {
                getAllPendingTodayByType(typeId, fillCollections)
            }
        }
    }

    // gets a removal by id
    fun getById(removalId: Int, fillCollections: String) {
        // Loading is set synchronously before the request, so observers see it first. The
        // callbacks then replace it with the removal or the error message.
        removalById.value = Resource.loading(null)

        _repository.getById(
            _entityId,
            removalId,
            fillCollections
        ).subscribe(object : ApiObserver<Removal>() {
            override fun onNext(response: Removal) {
                removalById.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                removalById.value = Resource.error(e.message, null)
            }
        })
    }

    // retrieves completed removals (paged)
    fun getCompletedToday(typeId: Int, fillCollections: String, skip: Int) {
        completeRemovals.value = Resource.loading(null)
        allCompleteRemovals.value = Resource.loading(null)

        // A BLOCK supervisor always queries UNBLOCKING_TYPE, whatever typeId is passed.
        val type = if (SupervisorRoleType.BLOCK == _userRoleType) {
            UNBLOCKING_TYPE
        } else {
            typeId
        }
        // Queries the removed and unlocked states for the whole current day, from today's
        // DateFormatter.FORMAT_DATE string plus " 00:00:00" to the same date plus " 23:59:59". The
        // argument after the end time grows with skip: skip 0 sends 25 and skip 25 sends 50.
        // ITEMS_TO_SKIP (0) follows it.
        _repository.getByStatesDayTeamTime(
            _entityId,
            listOf(STATE_REMOVED, STATE_UNLOCKED),
            type,
            _enforcementTeamId,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + START_DAY_TIME,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + END_DAY_TIME,
            skip + 25,
            ITEMS_TO_SKIP,
            fillCollections
        )?.subscribe(object : ApiObserver<PaginationResponse<Removal>>() {
            // The page goes to completeRemovals and its totalItems goes to allCompleteRemovals, so
            // the count covers all matches and not only this page.
            override fun onNext(response: PaginationResponse<Removal>) {
                completeRemovals.value = Resource.success(response)
                allCompleteRemovals.value = Resource.success(response.totalItems)
            }

            override fun onError(e: Throwable) {
                completeRemovals.value = Resource.error(e.message, null)
                allCompleteRemovals.value = Resource.error(e.message, null)
            }
        })
    }

    // gets paged ongoing vehicles
    fun getOngoingToday(typeId: Int, fillCollections: String, skip: Int) {
        ongoingRemovals.value = Resource.loading(null)
        allOngoingRemovals.value = Resource.loading(null)

        val type = if (SupervisorRoleType.BLOCK == _userRoleType) {
            UNBLOCKING_TYPE
        } else {
            typeId
        }
        // Same query shape and paging arguments as getCompletedToday, but only for STATE_ONGOING.
        _repository.getByStatesDayTeamTime(
            _entityId,
            listOf(STATE_ONGOING),
            type,
            _enforcementTeamId,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + START_DAY_TIME,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + END_DAY_TIME,
            skip + 25,
            ITEMS_TO_SKIP,
            fillCollections
        )?.subscribe(object : ApiObserver<PaginationResponse<Removal>>() {
            override fun onNext(response: PaginationResponse<Removal>) {
                ongoingRemovals.value = Resource.success(response)
                allOngoingRemovals.value = Resource.success(response.totalItems)
            }

            override fun onError(e: Throwable) {
                ongoingRemovals.value = Resource.error(e.message, null)
                allOngoingRemovals.value = Resource.error(e.message, null)
            }
        })
    }

    // calls the back end to cancel a request
    fun cancel(removalId: Int, userId: Int, userTypeId: Int, observations: String) {
        // No loading state is published before this request.
        _repository.cancel(
            _entityId,
            removalId,
            CancelRemovalRequest(userId, userTypeId, observations)
        ).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse?) {
                cancel.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                cancel.value = Resource.error(e.message, null)
            }
        })
    }

    // calls the back end to assign a removal to a team composition
    fun assign(removalId: Int, teamCompositionId: Int, userId: Int, userTypeId: Int) {
        assign.value = Resource.loading(null)

        _repository.assign(
            _entityId,
            removalId,
            AssignRemovalRequest(teamCompositionId, userId, userTypeId)
        ).subscribe(object : ApiObserver<AssignResponse>() {
            override fun onNext(response: AssignResponse?) {
                assign.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                // Each exception from getApiExceptions(e) is checked in turn. A
                // NoLabelNumberAvailableException raises the one-shot assignError, and any other
                // kind sets assign to an error carrying the outer e.message.
                for (ex in getApiExceptions(e)) {
                    if (ex is NoLabelNumberAvailableException) {
                        _assignError.postValue(true)
                    } else {
                        assign.value = Resource.error(e.message, null)
                    }
                }
            }
        })
    }

    // check for pictures to upload and then calls the backend to remove vehicle
    fun remove(
        removalId: Int,
        userId: Int,
        userTypeId: Int,
        towedParkId: Int,
        kilometers: Int
    ) {
        // Loading and upload errors are published on both removeObserver and remove, and the final
        // result goes to remove, so observing remove is enough.
        removeObserver.value = Resource.loading(null)
        remove.value = Resource.loading(null)

        // Uploads one picture per call and, on success, calls remove again with the same
        // arguments. For example, with two pictures not yet sent it makes two uploads and then the
        // remove request, publishing loading before each.
        if (_attachmentsIndex < _removalPictures.size) {
            val pictureFile = File(_removalPictures[_attachmentsIndex])
            val picture = TypedFile("multipart/form-data", pictureFile)
            _attachmentsRepository.upload(
                _entityId,
                picture,
                48
            )?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    _attachmentsIds.add(response.id)
                    _attachmentsIndex++
                    remove(removalId, userId, userTypeId, towedParkId, kilometers)
                }

                // The counter and ids are left unchanged, so calling remove again starts with this
                // same picture.
                override fun onError(e: Throwable) {
                    removeObserver.value = Resource.error(e.message, null)
                    remove.value = Resource.error(e.message, null)
                }
            })
        } else {
            // Runs once every picture is uploaded, or straight away with an empty id list when
            // there are no pictures.
            _repository.remove(
                _entityId,
                removalId,
                RemoveRemovalRequest(userId, userTypeId, towedParkId, _attachmentsIds, kilometers)
            ).subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse?) {
                    // Reset only on success. A failed remove request keeps the ids, so a retry
                    // sends them again without uploading again.
                    _attachmentsIndex = 0
                    _attachmentsIds.clear()
                    remove.value = Resource.success(response)
                }

                override fun onError(e: Throwable) {
                    remove.value = Resource.error(e.message, null)
                }
            })
        }
    }

    // calls the backend to unblock a vehicle
    fun unblock(removalId: Int, userId: Int, attachmentIds: List<Int>, paymentFormId: Int, vehicleFeeType: VehicleFeeType) {
        unblock.value = Resource.loading(null)
        // The fee type is sent as the ordinal position of vehicleFeeType in its enum.
        _repository.unblock(
            _entityId,
            removalId,
            RemovalUnblockRequest(userId, 2, attachmentIds, paymentFormId, vehicleFeeType.ordinal)
        ).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse?) {
                unblock.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                unblock.value = Resource.error(e.message, null)
            }
        })
    }

    // set the current device location to be used on the client
    fun setLastKnownLocationSupervisor(lastKnownLocation: Location) {
        _lastKnownLocationSupervisor = lastKnownLocation
        // Rebuilds the map points so that the supervisor point matches the new position.
        updateMapLocations()
    }

    // keeps track of a added remove vehicle image
    fun addPicture(pictureUrl: String) {
        _removalPictures.add(pictureUrl)
        removalPicturesObserver.value = _removalPictures
        // Every change to the picture list is published and written into the session cache.
        updateRemovalPhotosCache()
    }

    // removes an image from the remove vehicle collection
    fun removePicture(pictureUrl: String) {
        // Only the first equal entry is removed, together with its id when already uploaded.
        val index = _removalPictures.indexOf(pictureUrl)
        // Ids line up by position with the uploaded pictures, so removing an uploaded picture
        // drops the id at the same index and lowers the counter. Example: pictures [a, b, c],
        // counter 2, ids [10, 11]; removing b drops 11, the counter becomes 1 and the list becomes
        // [a, c], so the next upload sends c. A picture at or after the counter has no id to drop.
        if (index in 0 until _attachmentsIndex) {
            _attachmentsIds.removeAt(index)
            _attachmentsIndex--
        }
        _removalPictures.remove(pictureUrl)
        removalPicturesObserver.value = _removalPictures
        updateRemovalPhotosCache()
    }

    // stores the offence data in the session cache
    fun storeOffenceCache(offenceCreationTypeId: Int, noticeId: Int, userTypeId: Int) {
        // Reads the session's offence cache, sets three fields, then assigns the object back to
        // the session property.
        val cache = _session.offenceCache.apply {
            this.offenceCreationTypeId = offenceCreationTypeId
            this.noticeId = noticeId
            this.userTypeId = userTypeId
        }
        _session.offenceCache = cache
    }

    // adds the cached photos that are not yet in the removal pictures
    fun updatePhotosFromCache() {
        val cache = _session.offenceCache
        // Adds cached photos not already present, in cache order after the existing entries.
        // Neither removalPicturesObserver nor the cache is updated here.
        if (cache.photos.isNotEmpty()) {
            for (photo in cache.photos) {
                if (!_removalPictures.contains(photo)) {
                    _removalPictures.add(photo)
                }
            }
        }
    }

    // ask backend to retrieve a removal and then decide it should start enforcement or remove a vehicle flow
    fun openRemovalOrStartEnforcement(removalId: Int) {
        // Always requests REMOVAL_COLLECTIONS, because the branch below reads the request and
        // notice.
        _repository.getById(
            _entityId,
            removalId,
            REMOVAL_COLLECTIONS
        ).subscribe(object : ApiObserver<Removal>() {
            override fun onNext(item: Removal) {
                // The fetched removal is stored in the session before either outcome is posted.
                _session.setRemoval(item)
                // Enforcement starts only when vehicleRemovalTypeId is 3 and the removal has no
                // notice. Every other removal goes to openVehicleRemoval.
                if (item.vehicleRemovalTypeId != null && item.vehicleRemovalTypeId == 3 && item.notice == null) {
                    // When the request has a street, EnforcementStartData gets the street id, the
                    // zone id and the plate. Otherwise observers receive null and must handle it.
                    if (item.request != null && item.request!!.street != null) {
                        startEnforcement.postValue(
                            EnforcementStartData(
                                item.request?.street?.id,
                                item.request?.street?.zone?.id,
                                item.request?.licensePlate
                            )
                        )
                    } else {
                        startEnforcement.postValue(null)
                    }
                } else {
                    openVehicleRemoval.postValue(item)
                }
            }
        })
    }

    // opens the pending details list sorted by distance to the supervisor
    fun clusterClick() {
        val details = ArrayList<Removal>()
        // Without a supervisor location, an empty list is posted together with a null location.
        if (_lastKnownLocationSupervisor != null) {
            // Each comparison recomputes both items' distance to the supervisor before reading it,
            // so distances reflect the current location. The sort is ascending, nearest first.
            details.addAll(
                _pendingList.sortedWith { o1, o2 ->
                    o1.updateDistance(
                        _lastKnownLocationSupervisor!!.latitude,
                        _lastKnownLocationSupervisor!!.longitude
                    )
                    val x = o1.distance
                    o2.updateDistance(
                        _lastKnownLocationSupervisor!!.latitude,
                        _lastKnownLocationSupervisor!!.longitude
                    )
                    val y = o2.distance
                    compareValues(x, y)
                }
            )
        }
        openPendingDetails.postValue(Pair(details, _lastKnownLocationSupervisor))
    }

    // updates detail row with current details
    fun markerClick(removal: Removal) {
        openPendingVehicleDetails(removal)
    }

    // pass current marker clicked to manage list and view
    fun openVehicleInCenter(removal: Removal) {
        pendingVehicleToCenter.postValue(Pair(removal, _lastKnownLocationSupervisor))
    }

    // calls the backend for pending vehicle removals
    private fun getAllPendingTodayByType(typeId: Int, fillCollections: String) {
        // Clearing first means the map and clicks see no stale vehicles while the request runs.
        _pendingList.clear()
        pendingRemovals.value = Resource.loading(null)

        _repository.getAllByStatesTeamTime(
            _entityId,
            listOf(STATE_PENDING, STATE_ASSIGNED),
            typeId,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + START_DAY_TIME,
            DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time) + " " + END_DAY_TIME,
            true,
            _enforcementTeamId,
            fillCollections
        )?.subscribe(object : ApiObserver<PaginationResponse<Removal>>() {
            override fun onNext(response: PaginationResponse<Removal>) {
                // The response items are taken as an ArrayList and become _pendingList itself.
                _pendingList = response.items as ArrayList<Removal>
                pendingRemovals.value = Resource.success(_pendingList)
                // Map points are rebuilt only after _pendingList is replaced, so they describe the
                // new vehicles.
                updateMapLocations()
                _isRequestingPendingVehicles = false

                // The list is already populated here, so a vehicle requested through
                // displayPendingVehicle can be found by id.
                if (_openPendingVehicleDetails) {
                    val removal = getPendingVehicleInList()
                    openPendingVehicleDetails(removal)
                }
            }

            override fun onError(e: Throwable) {
                _isRequestingPendingVehicles = false
                pendingRemovals.value = Resource.error(e.message, null)
            }
        })
    }

    // current marker clicked, triggers the open of indicator and list update
    private fun openPendingVehicleDetails(removal: Removal?) {
        // A null removal, as returned when the requested id is not in the list, opens nothing.
        if (removal != null) {
            val details = ArrayList<Removal>()

            details.add(removal)
            // The clicked removal is taken out so the sorted remainder does not repeat it, then
            // added back at the end. Example: list [A, B, C], click A: details are [A, then B and
            // C nearest first], and _pendingList becomes [B, C, A].
            _pendingList.remove(removal)
            if (_lastKnownLocationSupervisor != null) {
                details.addAll(
                    _pendingList.sortedWith { o1, o2 ->
                        o1.updateDistance(
                            _lastKnownLocationSupervisor!!.latitude,
                            _lastKnownLocationSupervisor!!.longitude
                        )
                        val x = o1.distance
                        o2.updateDistance(
                            _lastKnownLocationSupervisor!!.latitude,
                            _lastKnownLocationSupervisor!!.longitude
                        )
                        val y = o2.distance
                        compareValues(x, y)
                    }
                )
            }
            _pendingList.add(removal)

            // Posts both outputs: one to center the camera on the vehicle and one to open the
            // list.
            pendingVehicleToCenter.postValue(Pair(removal, _lastKnownLocationSupervisor))
            openPendingDetails.postValue(Pair(details, _lastKnownLocationSupervisor))
        }
    }

    // return current pending vehicle in list
    private fun getPendingVehicleInList(): Removal? {
        // The flag is cleared before searching, so a missing id still cancels the pending open.
        _openPendingVehicleDetails = false
        if (_pendingList.isNotEmpty()) {
            for (removal in _pendingList) {
                if (removal.id == _pendingVehicleId) {
                    return removal
                }
            }
        }
        return null
    }

    // updates map based on pending list
    private fun updateMapLocations() {
        val locations = ArrayList<LatLng>()
        if (_pendingList.isNotEmpty()) {
            for (removal in _pendingList) {
                // Notice coordinates are preferred and request coordinates are used as a fallback.
                // A removal with neither gets no point, so mapLocations can hold fewer points than
                // _pendingList.
                if (removal.notice != null && removal.notice?.latitude != null && removal.notice?.longitude != null) {
                    locations.add(
                        LatLng(removal.notice!!.latitude!!, removal.notice!!.longitude!!)
                    )
                } else if (removal.request != null && removal.request?.latitude != null && removal.request?.longitude != null) {
                    locations.add(
                        LatLng(removal.request!!.latitude!!, removal.request!!.longitude!!)
                    )
                }
            }
        }

        // The supervisor point is always appended last, after all vehicle points.
        if (_lastKnownLocationSupervisor != null) {
            locations.add(
                LatLng(_lastKnownLocationSupervisor!!.latitude, _lastKnownLocationSupervisor!!.longitude)
            )
        }

        // setValue must run on the main thread, so this method and every caller must as well.
        mapLocations.setValue(locations)
    }

    // updates cache with current pictures
    private fun updateRemovalPhotosCache() {
        val cache = _session.offenceCache.apply {
            // The cache's photos are set to the current picture list, so the list survives through
            // the session.
            photos = _removalPictures
        }
        _session.offenceCache = cache
    }

    // calls the backend to unblock a vehicle after recursion photo upload
    fun cancelRemoval(removal: Removal) {
        // Unlike remove, this method reports only on removeObserver. Loading and the final outcome
        // are posted with postValue.
        removeObserver.postValue(Resource.loading(null))

        // The upload loop works like the one in remove and uses the same counter and id list. Each
        // successful upload calls cancelRemoval again until every picture is sent.
        if (_attachmentsIndex < _removalPictures.size) {
            val pictureFile = File(_removalPictures[_attachmentsIndex])
            val picture = TypedFile("multipart/form-data", pictureFile)
            _attachmentsRepository.upload(
                _entityId,
                picture,
                48
            )?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    _attachmentsIds.add(response.id)
                    _attachmentsIndex++
                    cancelRemoval(removal)
                }

                override fun onError(e: Throwable) {
                    // The counter and ids are left unchanged, so the next call starts with this
                    // picture.
                    removeObserver.value = Resource.error(e.message, null)
                }
            })
        } else {
            // The final request unblocks the removal with the session user id, the uploaded ids, a
            // null payment form and VehicleFeeType.UNBLOCK.id.
            _repository.unblock(
                _entityId,
                removal.id,
                RemovalUnblockRequest(_session.userId, 2, _attachmentsIds, null, VehicleFeeType.UNBLOCK.id)
            ).subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse?) {
                    // Upload progress is reset only after the unblock succeeds.
                    _attachmentsIndex = 0
                    _attachmentsIds.clear()
                    removeObserver.postValue(Resource.success(response))
                }

                override fun onError(e: Throwable) {
                    removeObserver.postValue(Resource.error(e.message, null))
                }
            })
        }
    }

    // marks pending vehicle to be open and details requested
    fun displayPendingVehicle(removalVehicleId: Int) {
        // Only records the request. It takes effect on the next successful pending fetch, which
        // must be started separately.
        _pendingVehicleId = removalVehicleId
        _openPendingVehicleDetails = true
    }

    companion object {
        /**
         * These times are appended to today's formatted date to give the bounds of the daily
         * queries.
         */
        private const val START_DAY_TIME = "00:00:00"
        private const val END_DAY_TIME = "23:59:59"
        /**
         * Type used instead of the caller's typeId when the role is BLOCK.
         */
        private const val UNBLOCKING_TYPE = 1
        private const val ITEMS_TO_SKIP = 0

        /**
         * Relations requested by openRemovalOrStartEnforcement.
         */
        private const val REMOVAL_COLLECTIONS = "request,notice,offence,towedPark"

        /**
         * State ids sent as query filters: pending and assigned for the pending list, ongoing for
         * ongoing, and removed and unlocked for completed.
         */
        private const val STATE_PENDING = 1
        private const val STATE_ASSIGNED = 2
        private const val STATE_ONGOING = 3
        private const val STATE_REMOVED = 4
        private const val STATE_UNLOCKED = 5
        private const val STATE_CANCELED = 6
    }
}
