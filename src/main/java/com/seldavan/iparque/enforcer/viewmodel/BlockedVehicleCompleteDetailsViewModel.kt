/*
 * Loads one blocked vehicle's details for a detail screen and exposes the details, its
 * blocked-type photo URLs, action-button visibility flags and printable document paths as
 * LiveData. getVehicleDetails fetches the details once and caches them in _vehicleDetails.
 * createRemoval and getFabMenu read that cache, so they do little until a fetch has succeeded.
 * getFabMenu starts up to three document lookups whose results fill private URL lists, and the
 * print methods download those URLs into the cache directory and publish the local paths through
 * filesToPrint. Results and failures are reported as Resource states or boolean flags rather than
 * thrown.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.BlockedVehicleState
import com.seldavan.iparque.enforcer.enums.NoticeState
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.enums.VehicleRemovalMotive
import com.seldavan.iparque.enforcer.helpers.FileDownloadHelper
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.enums.PhotoType
import com.seldavan.sdk.iparque.models.OffenceNotification
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.blocked.vehicles.OffenceBlockedRemoval
import com.seldavan.sdk.iparque.models.blocked.vehicles.Photos
import com.seldavan.sdk.iparque.requests.enforcement.PresentationGuidesResponse
import com.seldavan.sdk.iparque.requests.enforcement.removal.CallTowTruckRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.File

/**
 * The entity and vehicle ids given here are sent with every repository request made below; userId
 * is only used when requesting a tow truck.
 */
class BlockedVehicleCompleteDetailsViewModel(
    application: Application,
    private val blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val removalRepository: IRemovalRepository,
    private val offenceRepository: IOffenceRepository,
    private val _session: SessionManager,
    private val vehicleId: Int, private val entityId: Int, private val userId: Int
) : AndroidViewModel(application) {

    private companion object {
        /**
         * Passed to getDetailsById as its collection list; the details read later (photos, state,
         * notice, vehicleRemoval) come from that response.
         */
        @Deprecated("")
        const val FILL_COLLECTIONS =
            "vehicle,location,notice,photos,state,cancellation,improperUnblock,cancellation,vehicleRemoval"
        private const val FILL_COLLECTIONS_OBR = "attachment"
        private const val FILL_COLLECTIONS_PRESENTATION_GUIDE = "attachment"
        private const val FILL_COLLECTIONS_NOTIFICATION = "offenceNotificationAttachment"
        /**
         * Together with VEHICLE_REMOVAL_TYPE_ID_UNBLOCK this identifies a pending unblock removal;
         * the same pair of checks appears in createRemoval and setupFabMenu and must stay in step.
         */
        private const val VEHICLE_REMOVAL_STATE_ID_PENDING = 1
        private const val VEHICLE_REMOVAL_TYPE_ID_UNBLOCK = 1

        private const val TAG = "BlockedCompleteDetails"
        /**
         * These three names are prefixes for cached PDFs; print appends an index, so "obr" becomes
         * obr_1.pdf.
         */
        private const val FILE_NAME_OFFENCE_BLOCKED_REMOVAL_DOCUMENT = "obr"
        private const val FILE_NAME_PRESENTATION_GUIDE = "presentation_guide"
        private const val FILE_NAME_OFFENCE_NOTIFICATION = "offence_notification"
    }

    private var _isRequestingVehicleDetails = false
    /**
     * Cache of the last successful details response; null until the first onNext and never
     * cleared, so later calls to getVehicleDetails reuse it without a network request.
     */
    private var _vehicleDetails: BlockedVehicleDetails? = null

    val vehicleData = MutableLiveData<Resource<BlockedVehicleDetails>>()
    val vehiclePhotos = MutableLiveData<Resource<ArrayList<String>>>()
    /**
     * Reused backing list: parseURLs clears and refills it and emits this same instance each time,
     * so an observer holding the list sees its contents change.
     */
    private val _vehiclePhotos = ArrayList<String>()
    val callTowTruck = MutableLiveData<Resource<SaveResponse>>()
    /**
     * Receives the id of a pending unblock removal when createRemoval assigns it instead of
     * calling a tow truck.
     */
    val startAssign = MutableLiveData<Int>()
    val showImproperUnlockingFab = MutableLiveData<Boolean>()
    val showCallTowTruckFab = MutableLiveData<Boolean>()
    val showVehicleRemovalFab = MutableLiveData<Boolean>()
    val showOffenceBlockedRemovalDocumentFab = MutableLiveData<Boolean>()
    val showPresentationGuideFab = MutableLiveData<Boolean>()
    val showOffenceNotificationFab = MutableLiveData<Boolean>()

    /**
     * Each of these three lists is cleared before any add, so it holds at most one URL; they are
     * filled asynchronously by the lookups started from setupFabMenu.
     */
    private val offenceBlockedRemovalDocumentsUrls = ArrayList<String>()
    private val presentationGuideDocumentUrl = ArrayList<String>()
    private val offenceNotificationDocumentUrl = ArrayList<String>()

    /**
     * Emitted only when at least one download produced a file; an empty result emits nothing.
     */
    var filesToPrint = MutableLiveData<ArrayList<String>>()

    /**
     * Get details for current blocked vehicle
     */
    fun getVehicleDetails() {

        // Both streams go to loading first; on the cached path parseURLs immediately replaces the
        // photo state with success.
        vehicleData.value = Resource.loading(null)
        vehiclePhotos.value = Resource.loading(null)
        _isRequestingVehicleDetails = true

        val vehicleDetails = _vehicleDetails

        if (vehicleDetails != null) {

            parseURLs(vehicleDetails.photos)

            // These calls use setValue, which LiveData only allows from the main thread.
            vehicleData.value = Resource.success(_vehicleDetails)
            _isRequestingVehicleDetails = false

        } else {
            blockedVehiclesRepository.getDetailsById(entityId, vehicleId, FILL_COLLECTIONS)
                    ?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                        override fun onNext(response: BlockedVehicleDetails) {

                            _vehicleDetails = response

                            parseURLs(response.photos)

                            vehicleData.value = Resource.success(response)
                            _isRequestingVehicleDetails = false
                        }

                        override fun onError(e: Throwable) {
                            _isRequestingVehicleDetails = false
                            // On failure the cache stays null, so the next call retries the
                            // request.
                            vehicleData.value = Resource.error(e.message, null)
                            vehiclePhotos.value = Resource.error(e.message, null)
                        }

                    })
        }
    }

    /**
     * Check Vehicle Removal state and type.
     * If a pending unblock removal exists and no tow truck was requested, start the assign for that removal;
     * otherwise request a tow truck.
     *
     * @param type Type of vehicle removal requested: VehicleRemovalType
     * @param isRequestingTowTruck Skips the pending removal check and requests the tow truck directly
     *
     */
    fun createRemoval(type: Int, isRequestingTowTruck: Boolean = false) {

        // Example: if vehicleRemoval has state id 1 and type id 1, its id goes to startAssign and
        // the method returns before any loading state or tow request. If details were never
        // loaded, the check is skipped and the tow truck is requested.
        if (!isRequestingTowTruck) { //Check whether a pending unblock removal needs assigning.

            _vehicleDetails?.let { vehicleDetails ->

                if (vehicleDetails.vehicleRemoval != null &&
                        vehicleDetails.vehicleRemoval!!.vehicleRemovalState != null &&
                        vehicleDetails.vehicleRemoval!!.vehicleRemovalType != null &&
                        vehicleDetails.vehicleRemoval!!.vehicleRemovalState!!.id == VEHICLE_REMOVAL_STATE_ID_PENDING &&
                        vehicleDetails.vehicleRemoval!!.vehicleRemovalType!!.id == VEHICLE_REMOVAL_TYPE_ID_UNBLOCK
                ) {
                    // postValue delivers later on the main thread; because of the return,
                    // callTowTruck never goes to loading in this branch.
                    startAssign.postValue(vehicleDetails.vehicleRemoval!!.id)
                    return
                }
            }
        }

        callTowTruck.value = Resource.loading(null)

        // The session's offence cache is marked only when the cached vehicle is pending removal;
        // the BLOCK role also sets the fee type.
        _vehicleDetails?.state?.let { state ->

            if (state.id == BlockedVehicleState.PENDING_REMOVAL.stateId) {

                val offenceCache = _session.offenceCache

                offenceCache.isPendingRemoval = true

                if (_session.roleType == SupervisorRoleType.BLOCK) {
                    offenceCache.vehicleFeeType = VehicleFeeType.REMOVAL_INSIDE_LOCAL
                }
                // Assigning the changed cache back hands it to the session property's setter,
                // which a mutation alone would not call.
                _session.offenceCache = offenceCache

            }
        }

        val callTowTruckRequest =
            CallTowTruckRequest(
                userId,
                2,
                type,
                vehicleId,
                VehicleRemovalMotive.DRIVERS_REQUEST.id
            )

        // The outcome reaches observers only through callTowTruck, as success or error.
        removalRepository.callTowTruck(entityId, callTowTruckRequest)
                .subscribe(object : ApiObserver<SaveResponse>() {
                    override fun onNext(response: SaveResponse?) {
                        callTowTruck.value = Resource.success(response)
                    }

                    override fun onError(e: Throwable) {
                        callTowTruck.value = Resource.error(e.message, null)
                    }
                })
    }

    /**
     * Does nothing unless getVehicleDetails has already cached a response.
     */
    fun getFabMenu() {
        _vehicleDetails?.let { vehicleDetails ->
            setupFabMenu(vehicleDetails)
        }
    }

    /**
     * If the matching lookup found no document, the list is empty and print emits nothing.
     */
    fun printOffenceBlockedRemovalDocument() {
        print(offenceBlockedRemovalDocumentsUrls, FILE_NAME_OFFENCE_BLOCKED_REMOVAL_DOCUMENT)
    }

    fun printPresentationGuide() {
        print(presentationGuideDocumentUrl, FILE_NAME_PRESENTATION_GUIDE)
    }

    fun printOffenceNotification() {
        print(offenceNotificationDocumentUrl, FILE_NAME_OFFENCE_NOTIFICATION)
    }

    /**
     * Keeps only attachments of photos typed BLOCKED, joining path and name with a slash: path
     * "a/b" and name "c.jpg" give "a/b/c.jpg". A null array emits a new empty list rather than the
     * shared one.
     */
    private fun parseURLs(photos: Array<Photos>?) {
        _vehiclePhotos.clear()

        if (photos != null) {
            for (photo in photos) {
                if (PhotoType.BLOCKED == photo.type) {
                    for (attachment in photo.attachments) {
                        _vehiclePhotos.add("${attachment.path}/${attachment.name}")
                    }
                }
            }
            vehiclePhotos.value = Resource.success(_vehiclePhotos)
        } else {
            vehiclePhotos.value = Resource.success(ArrayList())
        }
    }

    /**
     * The FAB flags are only ever posted true here, never reset. The document URL lists are
     * replaced on each successful lookup, so a repeated lookup does not append another URL.
     */
    private fun setupFabMenu(response: BlockedVehicleDetails) {

        // The presentation guide and notification lookups start before any branch below, so they
        // run even when the early return further down is taken.
        if (response.offenceId != null) {
            getPresentationGuides(response.offenceId!!)
            getOffenceNotification(response.offenceId!!)
        }

        val blockedVehicleState = response.state

        // The removal document is fetched for a removed vehicle only if it has a removal id, and
        // for towed-to-park or ongoing-removal vehicles regardless of that id.
        if (response.vehicleRemovalId != null && blockedVehicleState != null && blockedVehicleState.id == BlockedVehicleState.REMOVED.stateId) {
            getBlockedVehicleOffenceBlockedRemovalDocument(response.id)
        } else if (response.state?.id == BlockedVehicleState.TOWED_TO_PARK.stateId) {
            getBlockedVehicleOffenceBlockedRemovalDocument(response.id)
        } else if (response.state?.id == BlockedVehicleState.ONGOING_REMOVAL.stateId) {
            getBlockedVehicleOffenceBlockedRemovalDocument(response.id)
        }

        // A justified notice, the BLOCK role and a higher-order removal motive together show only
        // the vehicle removal action; returning here skips the state-based flags and the pending
        // unblock check below.
        if (response.notice != null && response.notice.stateId == NoticeState.JUSTIFIED.id && SupervisorRoleType.BLOCK == _session.roleType) {
            if (response.vehicleRemoval != null && response.vehicleRemoval!!.vehicleRemovalMotive != null && response.vehicleRemoval!!.vehicleRemovalMotive!!.id == VehicleRemovalMotive.HIGHER_ORDER.id) {
                showVehicleRemovalFab.postValue(true)
                return
            }
        }

        // BLOCKED shows all three actions, PENDING_UNBLOCK leaves out vehicle removal, and
        // PENDING_REMOVAL leaves out the tow truck; other states set nothing here.
        blockedVehicleState?.let { state ->

            if (state.id == BlockedVehicleState.BLOCKED.stateId) {

                showImproperUnlockingFab.postValue(true)
                showCallTowTruckFab.postValue(true)
                showVehicleRemovalFab.postValue(true)

            } else if (state.id == BlockedVehicleState.PENDING_UNBLOCK.stateId) {

                showImproperUnlockingFab.postValue(true)
                showCallTowTruckFab.postValue(true)

            } else if (state.id == BlockedVehicleState.PENDING_REMOVAL.stateId) {

                showImproperUnlockingFab.postValue(true)
                showVehicleRemovalFab.postValue(true)
            }
        }

        // A pending unblock removal adds the vehicle removal action on top of whatever the state
        // branch showed.
        if (response.vehicleRemoval != null) {
            if (response.vehicleRemoval!!.vehicleRemovalState != null &&
                    response.vehicleRemoval!!.vehicleRemovalType != null &&
                    response.vehicleRemoval!!.vehicleRemovalState!!.id == VEHICLE_REMOVAL_STATE_ID_PENDING &&
                    response.vehicleRemoval!!.vehicleRemovalType!!.id == VEHICLE_REMOVAL_TYPE_ID_UNBLOCK
            ) {
                showVehicleRemovalFab.postValue(true)
            }
        }
    }

    private fun getPresentationGuides(offenceId: Int) {

        offenceRepository.getPresentationGuide(entityId, offenceId, FILL_COLLECTIONS_PRESENTATION_GUIDE)?.subscribe(
                object : ApiObserver<PaginationResponse<PresentationGuidesResponse>>() {
                    override fun onNext(response: PaginationResponse<PresentationGuidesResponse>) {

                        // Only the first guide is used; an empty page or a guide without an
                        // attachment leaves the URL list and flag as they were.
                        response.items.firstOrNull()?.let { presentationGuide ->
                            presentationGuide.attachment?.let { attachment ->

                                presentationGuideDocumentUrl.clear()
                                presentationGuideDocumentUrl.add(attachment.path)
                                showPresentationGuideFab.postValue(true)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        presentationGuideDocumentUrl.clear()
                        showPresentationGuideFab.postValue(false)
                    }
                })
    }

    private fun getOffenceNotification(offenceId: Int) {

        offenceRepository.getOffenceNotifications(entityId, offenceId, FILL_COLLECTIONS_NOTIFICATION)?.subscribe(
                object : ApiObserver<PaginationResponse<OffenceNotification>>() {
                    override fun onNext(response: PaginationResponse<OffenceNotification>) {

                        // An empty page changes nothing; a first notification without an
                        // attachment path clears the URL and hides the action.
                        response.items.firstOrNull()?.let { offenceNotification ->
                            val path = offenceNotification.offenceNotificationAttachment?.path
                            path?.let {
                                offenceNotificationDocumentUrl.clear()
                                offenceNotificationDocumentUrl.add(it)
                                showOffenceNotificationFab.postValue(true)
                            } ?: run {
                                offenceNotificationDocumentUrl.clear()
                                showOffenceNotificationFab.postValue(false)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        offenceNotificationDocumentUrl.clear()
                        showOffenceNotificationFab.postValue(false)
                    }
                })
    }

    private fun getBlockedVehicleOffenceBlockedRemovalDocument(blockedVehicleId: Int) {

        blockedVehiclesRepository.getOffenceBlockedRemovalDocument(entityId, blockedVehicleId, FILL_COLLECTIONS_OBR)
                ?.subscribe(object : ApiObserver<OffenceBlockedRemoval>() {
                    override fun onNext(response: OffenceBlockedRemoval) {

                        // Replacing rather than appending keeps repeated getFabMenu calls from
                        // growing the list.
                        offenceBlockedRemovalDocumentsUrls.clear()
                        offenceBlockedRemovalDocumentsUrls.add(response.attachment.path)
                        showOffenceBlockedRemovalDocumentFab.postValue(true)

                    }

                    override fun onError(e: Throwable) {
                        showOffenceBlockedRemovalDocumentFab.postValue(false)
                        offenceBlockedRemovalDocumentsUrls.clear()
                    }
                })
    }

    /**
     * Download all documents that user wishes to print. The documents are saved in the device cache directory, named
     * with the entry name specified, and provided in the form of ArrayList<String> with paths to all of the
     * documents downloaded.
     */
    private fun print(links: ArrayList<String>, fileName: String) {

        // Files are numbered by position in links starting at 1, so each call overwrites the
        // previous call's files for the same prefix.
        val cacheDir = getApplication<Application>().applicationContext.cacheDir
        val documents = ArrayList<String>()

        var counter = 1
        links.forEach { link ->

            if (File("${cacheDir.absolutePath}/${fileName}_$counter.pdf").exists()) {
                val file = File("${cacheDir.absolutePath}/${fileName}_$counter.pdf")
                val result = file.delete()

                if (result) {
                    Log.d(TAG, "Old File Deleted from cache directory")
                } else {
                    Log.d(TAG, "Old File NOT Deleted from cache directory")
                }
            }

            if (!File("${cacheDir.absolutePath}/${fileName}_$counter.pdf").exists()) {
                try {

                    FileDownloadHelper.download(
                        link,
                        "${cacheDir.absolutePath}/${fileName}_$counter.pdf"
                    )

                    val file = File("${cacheDir.absolutePath}/${fileName}_$counter.pdf")

                    // Only paths that exist after the download are collected; a download that
                    // throws is logged and the loop moves on to the next link.
                    if (file.exists()) {
                        documents.add("${cacheDir.absolutePath}/${fileName}_$counter.pdf")
                    }

                } catch (e: Exception) {
                    Log.d(TAG, "Problem downloading the File")
                }
            }

            counter++
        }

        if (!documents.isEmpty()) {
            // This is setValue again, so print must run on the main thread.
            filesToPrint.value = documents
        }
    }
}
