/*
 * Runs a step-by-step wizard for creating an occurrence. The user's choices (category, asset,
 * parking meter, description, observations, location, photos) live in a cache held by the session
 * manager. Each change reads that cache, edits it and writes it back, then results reach the UI
 * through LiveData state and one-shot LiveEvent streams. setSteps must run first, because
 * stepClick gates each step on what the cache already holds, and every successful action calls
 * goToNextStep, which moves to the entry after _currentStep in the list that setSteps supplied.
 * confirmClick uploads the photos one at a time, then saves the occurrence and clears the cache on
 * success.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.OccurrenceData
import com.seldavan.iparque.enforcer.data.WizardStep
import com.seldavan.iparque.enforcer.enums.OccurrenceCreateAssetScreenState
import com.seldavan.iparque.enforcer.enums.OccurrenceLocationStepType
import com.seldavan.iparque.enforcer.helpers.LocationHelper
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IOccurrencesRepository
import com.seldavan.iparque.enforcer.repository.IParkingmeterRepository
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.seldavan.sdk.iparque.requests.OccurrencesCreateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.google.android.gms.maps.model.LatLng
import com.hadilq.liveevent.LiveEvent

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import retrofit.mime.TypedFile

/**
 * All wizard progress except the asset screen mode, the attachment upload progress and the last
 * device location is kept in the session cache, so it outlives this ViewModel.
 */
class OccurrenceCreateViewModel(
    private val _session: SessionManager,
    private val _occurrencesRepository: IOccurrencesRepository,
    private val _parkingMeterRepository: IParkingmeterRepository,
    private val _attachmentsRepository: AttachmentsRepository
) : ViewModel() {

    companion object {
        /**
         * Both stepClick and onBackPressed compare step numbers against this value to recognise
         * the asset step.
         */
        private const val ASSET_STEP_NUMBER = 2
        /**
         * Choosing an asset with this id opens the parking meter list, and later steps stay locked
         * until a meter is chosen.
         */
        private const val PARKING_METER_CATEGORY_ASSET_ID = 1
        /**
         * Passed unchanged as the collections argument when all parking meters are fetched.
         */
        private const val FILL_COLLECTIONS_PARKING_METERS = "streetSection"
        private const val FIRST_STEP_INDEX = 0
        /**
         * Index into Regex groupValues, where 0 is the whole match and 1 is the first capture
         * group; for "x tag=3" the groupValues are ["tag=3", "3"].
         */
        private const val FIRST_STRING_ITEM = 1
    }

    /**
     * Forward navigation follows the order of this list, not the step numbers.
     */
    private var _wizardStepsList = arrayListOf<WizardStep>()
    /**
     * Stays null until setSteps sees a non-empty list; getNextStep matches it against the list by
     * equality.
     */
    private var _currentStep: WizardStep? = null
    /**
     * Used to rank parking meters by distance and as the default map marker when the cache has no
     * location.
     */
    private var _lastKnownLocation: Location? = null
    /**
     * Kept so categoryClick can repost the list with the new selection without fetching it again.
     */
    private var _categoryList: PaginationResponse<GenericNameACO>? = null
    private var _locationPermissionGranted = false
    /**
     * START shows the category assets and PARKING_METER shows the meter list; both stay inside the
     * asset step.
     */
    private var _assetsScreenState: OccurrenceCreateAssetScreenState = OccurrenceCreateAssetScreenState.START
    /**
     * Attachment ids collected in upload order, then sent with the save request.
     */
    private val _attachmentsIds = arrayListOf<Int>()
    /**
     * Position of the next photo to upload; it advances only after a successful upload.
     */
    private var _attachmentsIndex = 0
    /**
     * The LiveEvent fields carry one-shot signals, while the MutableLiveData fields below hold
     * state that a new observer receives again.
     */
    private val _updateWizardStep: LiveEvent<WizardStep> = LiveEvent()
    val updateWizardStep: LiveData<WizardStep> get() = _updateWizardStep
    private val _showDescriptionError: LiveEvent<Boolean> = LiveEvent()
    val showDescriptionError: LiveData<Boolean> get() = _showDescriptionError
    private val _showLocationError: LiveEvent<Boolean> = LiveEvent()
    val showLocationError: LiveData<Boolean> get() = _showLocationError
    private val _occurrenceCreateData: LiveEvent<Pair<String, String?>> = LiveEvent()
    val occurrenceCreateData: LiveData<Pair<String, String?>> get() = _occurrenceCreateData
    private val _createResult: LiveEvent<Boolean> = LiveEvent()
    val createResult: LiveData<Boolean> get() = _createResult
    private val _navBack: LiveEvent<Boolean> = LiveEvent()
    val navBack: LiveData<Boolean> get() = _navBack
    private val _wizardClickError: LiveEvent<Pair<Boolean, String>> = LiveEvent()
    val wizardClickError: LiveData<Pair<Boolean, String>> get() = _wizardClickError

    val showStepFragment = MutableLiveData<WizardStep>()
    val wizardStepList = MutableLiveData<ArrayList<WizardStep>>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Pair of (show, step type); Pair(false, null) hides the warning.
     */
    val showLocationPermissionWarning = MutableLiveData<Pair<Boolean, OccurrenceLocationStepType?>>()
    /**
     * This and the next two holders pair the loaded list with the item currently selected in the
     * cache, so the UI can highlight it; (null, null) signals a failed load.
     */
    val categories = MutableLiveData<Pair<PaginationResponse<GenericNameACO>?, GenericNameACO?>>()
    val categoryAssets = MutableLiveData<Pair<ArrayList<GenericNameACO>?, GenericNameACO?>>()
    val assetsScreenState = MutableLiveData<OccurrenceCreateAssetScreenState>()
    val parkingMeters = MutableLiveData<Pair<ArrayList<ParkingMeterDetails>?, ParkingMeterDetails?>>()
    val locationMarker = MutableLiveData<LatLng>()
    val photos = MutableLiveData<ArrayList<String>>()
    val confirmationData = MutableLiveData<OccurrenceData>()

    /**
     * Only the first non-empty call picks the initial step; later calls replace the list but keep
     * _currentStep, even if the new list no longer contains it.
     */
    fun setSteps(steps: ArrayList<WizardStep>) {
        _wizardStepsList = steps
        wizardStepList.value = steps
        if (this._currentStep == null && _wizardStepsList.isNotEmpty()) {
            this._currentStep = _wizardStepsList[FIRST_STEP_INDEX]
            showStepFragment.value = _wizardStepsList[FIRST_STEP_INDEX]
        }
    }

    // A step can only be opened once the data required by the previous steps is filled in
    fun stepClick(wizardStep: WizardStep) {
        // Each higher step repeats the checks of the lower ones. Step 1 and any number outside 2
        // to 6 open without checks.
        when (wizardStep.stepNumber) {
            ASSET_STEP_NUMBER -> {
                if (_session.getCreateOccurrenceCache().category == null) {
                    // The error carries the step title so the UI can say which step is locked.
                    this._wizardClickError.postValue(Pair(true, wizardStep.stepTitle))
                } else {
                    this._currentStep = wizardStep
                    showStepFragment.value = wizardStep
                }
            }

            3 -> {
                // && binds tighter than ||, so the meter check only applies when the asset id is
                // the parking meter one. For example, asset id 1 with no meter blocks step 3,
                // while another asset id with no meter passes.
                if (_session.getCreateOccurrenceCache().category == null || _session.getCreateOccurrenceCache()
                        .categoryAsset == null ||
                    _session.getCreateOccurrenceCache().categoryAsset?.id == PARKING_METER_CATEGORY_ASSET_ID &&
                    _session.getCreateOccurrenceCache().selectedParkingMeter == null
                ) {
                    this._wizardClickError.postValue(Pair(true, wizardStep.stepTitle))
                } else {
                    this._currentStep = wizardStep
                    showStepFragment.value = wizardStep
                }
            }

            4 -> {
                if (_session.getCreateOccurrenceCache().category == null || _session.getCreateOccurrenceCache()
                        .categoryAsset == null ||
                    _session.getCreateOccurrenceCache().categoryAsset?.id == PARKING_METER_CATEGORY_ASSET_ID &&
                    _session.getCreateOccurrenceCache().selectedParkingMeter == null ||
                    _session.getCreateOccurrenceCache().description == ""
                ) {
                    this._wizardClickError.postValue(Pair(true, wizardStep.stepTitle))
                } else {
                    this._currentStep = wizardStep
                    showStepFragment.value = wizardStep
                }
            }

            5 -> {
                if (_session.getCreateOccurrenceCache().category == null || _session.getCreateOccurrenceCache()
                        .categoryAsset == null ||
                    _session.getCreateOccurrenceCache().categoryAsset?.id == PARKING_METER_CATEGORY_ASSET_ID &&
                    _session.getCreateOccurrenceCache().selectedParkingMeter == null ||
                    _session.getCreateOccurrenceCache().description == "" ||
                    _session.getCreateOccurrenceCache().location == null
                ) {
                    this._wizardClickError.postValue(Pair(true, wizardStep.stepTitle))
                } else {
                    this._currentStep = wizardStep
                    showStepFragment.value = wizardStep
                }
            }

            // Step 6 uses the same checks as step 5, so it needs no photos.
            6 -> {
                if (_session.getCreateOccurrenceCache().category == null || _session.getCreateOccurrenceCache()
                        .categoryAsset == null ||
                    _session.getCreateOccurrenceCache().categoryAsset?.id == PARKING_METER_CATEGORY_ASSET_ID &&
                    _session.getCreateOccurrenceCache().selectedParkingMeter == null ||
                    _session.getCreateOccurrenceCache().description == "" ||
                    _session.getCreateOccurrenceCache().location == null
                ) {
                    this._wizardClickError.postValue(Pair(true, wizardStep.stepTitle))
                } else {
                    this._currentStep = wizardStep
                    showStepFragment.value = wizardStep
                }
            }

            else -> {
                this._currentStep = wizardStep
                showStepFragment.value = wizardStep
            }
        }
    }

    /**
     * Any back press hides the permission warning first; a null target means there is no earlier
     * wizard entry, so the screen is simply left.
     */
    fun onBackPressed(currentBackStackEntryName: String?, targetBackStackEntryName: String?) {
        showLocationPermissionWarning.postValue(Pair(false, null))

        if (targetBackStackEntryName == null) {
            _navBack.postValue(true)
            return
        }

        // Back stack entry names carry the step number as "tag=<number>"
        val pattern = "tag=(\\d+)"
        val previousTagMatch = Regex(pattern)
        // For a target named "step tag=4" this yields "4"; a name without the pattern gives null,
        // and then nothing else happens.
        val previousTagStepId = previousTagMatch.find(targetBackStackEntryName)?.groupValues?.get(FIRST_STRING_ITEM)

        if (previousTagStepId?.toIntOrNull() != null) {
            // When going back from the asset step while it shows parking meters, the asset step
            // stays open and returns to the asset list, without popping the back stack.
            if (currentBackStackEntryName != null &&
                Regex(pattern).find(currentBackStackEntryName)?.groupValues?.get(FIRST_STRING_ITEM)?.toIntOrNull() != null &&
                Regex(pattern).find(currentBackStackEntryName)?.groupValues?.get(FIRST_STRING_ITEM)?.toIntOrNull() == ASSET_STEP_NUMBER &&
                _assetsScreenState == OccurrenceCreateAssetScreenState.PARKING_METER
            ) {
                _assetsScreenState = OccurrenceCreateAssetScreenState.START
                assetsScreenState.postValue(_assetsScreenState)
                refreshCreateAssetsUI()
            } else {
                // An unknown step number leaves the current step unchanged and posts no
                // navigation.
                val wizardStep = getWizardStepFromId(previousTagStepId.toInt())

                if (wizardStep != null) {
                    this._currentStep = wizardStep
                    _updateWizardStep.postValue(wizardStep)
                    _navBack.postValue(true)
                }
            }
        }
    }

    /**
     * The loaded list is kept in _categoryList and posted together with the cached category, so a
     * returning user sees their earlier choice.
     */
    fun getCategories() {
        showLoading.postValue(true)

        _occurrencesRepository.getCategories(_session.getEntity())?.subscribe(object :
            ApiObserver<PaginationResponse<GenericNameACO>>() {
            override fun onNext(response: PaginationResponse<GenericNameACO>) {
                _categoryList = response
                categories.postValue(
                    Pair(
                        _categoryList,
                        _session.getCreateOccurrenceCache().category
                    )
                )
                showLoading.postValue(false)
            }

            override fun onError(e: Throwable) {
                categories.postValue(Pair(null, null))
                showLoading.postValue(false)
            }
        })
    }

    /**
     * Filters the meter list cached by refreshCreateAssetsUI using a case-insensitive substring
     * match on machineNumber. For example "ab" matches "AB12", and an empty query keeps every
     * meter.
     */
    fun getFilteredParkingMeters(query: String) {
        val filteredList = arrayListOf<ParkingMeterDetails>()

        _session.getCreateOccurrenceCache().parkingMeterList.stream()
            .filter { i -> i.machineNumber.lowercase().contains(query.lowercase()) }.forEach {
                it?.let { filteredList.add(it) }
            }

        parkingMeters.postValue(
            Pair(
                filteredList,
                _session.getCreateOccurrenceCache().selectedParkingMeter
            )
        )
    }

    /**
     * Reposts the current mode so a recreated screen shows the right list, then reloads that list.
     */
    fun getCurrentAssetScreenState() {
        assetsScreenState.postValue(_assetsScreenState)
        refreshCreateAssetsUI()
    }

    /**
     * In START mode this loads the assets of the cached category and throws if no category is
     * cached; in any other mode it loads all parking meters.
     */
    fun refreshCreateAssetsUI() {
        if (_assetsScreenState == OccurrenceCreateAssetScreenState.START) {
            showLoading.postValue(true)

            _occurrencesRepository.getCategoryAssets(
                _session.getEntity(),
                _session.getCreateOccurrenceCache().category!!.id
            )?.subscribe(object : ApiObserver<PaginationResponse<GenericNameACO>>() {
                override fun onNext(response: PaginationResponse<GenericNameACO>) {
                    categoryAssets.postValue(
                        Pair(
                            response.items as ArrayList<GenericNameACO>,
                            _session.getCreateOccurrenceCache().categoryAsset
                        )
                    )

                    showLoading.postValue(false)
                }

                override fun onError(e: Throwable) {
                    categoryAssets.postValue(Pair(null, null))
                    showLoading.postValue(false)
                }
            })
        } else {
            showLoading.postValue(true)

            val entity = _session.getEntity()
            val collections = FILL_COLLECTIONS_PARKING_METERS

            _parkingMeterRepository.getAll(entity, collections)?.subscribe(object : ApiObserver<PaginationResponse<ParkingMeterDetails>>() {
                override fun onNext(response: PaginationResponse<ParkingMeterDetails>?) {
                    showLoading.postValue(false)

                    val cache = _session.getCreateOccurrenceCache()
                    if (response != null) {
                        val items: ArrayList<ParkingMeterDetails> = response.items as ArrayList<ParkingMeterDetails>
                        // The list is cached before distances are computed and cached again after
                        // sorting.
                        cache.parkingMeterList = items
                        _session.setCreateOccurrenceCache(cache)
                        if (_lastKnownLocation != null) {
                            // Each meter starts with distance 1f, which is replaced by
                            // LocationHelper.calculate from the last known location when both
                            // coordinates parse as numbers. Meters without coordinates therefore
                            // sort as 1 among the computed values. With no known location,
                            // distances stay as received.
                            items.forEach {
                                it.distance = 1f
                                if (it.latitude.toDoubleOrNull() != null && it.longitude.toDoubleOrNull() != null) {
                                    val location = _lastKnownLocation
                                    it.distance = LocationHelper.calculate(
                                        location!!.latitude,
                                        location.longitude,
                                        it.latitude.toDouble(),
                                        it.longitude.toDouble()
                                    ).toFloat()
                                }
                            }
                        }
                        // sortedBy returns a new list, so items is cleared and refilled to keep
                        // the same ArrayList instance, now in order, in the cache.
                        val list = items.sortedBy { it.distance }
                        items.clear()
                        items.addAll(list)
                        cache.parkingMeterList = items
                        _session.setCreateOccurrenceCache(cache)
                        parkingMeters.postValue(
                            Pair(
                                _session.getCreateOccurrenceCache().parkingMeterList,
                                _session.getCreateOccurrenceCache().selectedParkingMeter
                            )
                        )
                    } else {
                        // An empty list makes later filtering return nothing instead of stale
                        // meters.
                        cache.parkingMeterList = ArrayList()
                        _session.setCreateOccurrenceCache(cache)
                        parkingMeters.postValue(Pair(null, null))
                    }
                }

                override fun onError(e: Throwable) {
                    parkingMeters.postValue(Pair(null, null))
                    showLoading.postValue(false)
                }
            })
        }
    }

    /**
     * Refills the description form from the cache when the step is shown again.
     */
    fun getOccurrenceCreateData() {
        _occurrenceCreateData.postValue(
            Pair(
                _session.getCreateOccurrenceCache().description,
                _session.getCreateOccurrenceCache().observations
            )
        )
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    fun getPhotosData() {
        photos.value = _session.getCreateOccurrenceCache().photos
    }

    /**
     * Relies on category, asset and location being set; stepClick opens steps 5 and 6 only once
     * they are.
     */
    fun getConfirmationData() {
        confirmationData.postValue(
            OccurrenceData(
                _session.getCreateOccurrenceCache().category!!.name,
                _session.getCreateOccurrenceCache().categoryAsset!!.name,
                _session.getCreateOccurrenceCache().description,
                _session.getCreateOccurrenceCache().location!!,
                _session.getCreateOccurrenceCache().photos
            )
        )
    }

    /**
     * A new category invalidates the asset and the meter, and the screen mode returns to START so
     * the asset step starts from the asset list.
     */
    fun categoryClick(item: GenericNameACO) {
        val cache = _session.getCreateOccurrenceCache()
        cache.category = item
        cache.categoryAsset = null
        _session.setCreateOccurrenceCache(cache)
        // The meter must be checked before it is cleared below; a location is dropped only when a
        // meter was selected, and a manually placed marker survives a category change.
        if (_session.getCreateOccurrenceCache().selectedParkingMeter != null) {
            cache.location = null
            _session.setCreateOccurrenceCache(cache)
        }
        cache.selectedParkingMeter = null
        _session.setCreateOccurrenceCache(cache)
        _assetsScreenState = OccurrenceCreateAssetScreenState.START
        categories.postValue(
            Pair(
                _categoryList,
                _session.getCreateOccurrenceCache().category
            )
        )
        goToNextStep()
    }

    /**
     * A non-meter asset advances at once, while the meter asset stays on this step and switches to
     * the meter list.
     */
    fun categoryAssetClick(item: GenericNameACO) {
        val cache = _session.getCreateOccurrenceCache()
        cache.categoryAsset = item
        _session.setCreateOccurrenceCache(cache)

        // Leaving the meter asset drops the selected meter and any location recorded while it was
        // selected.
        if (item.id != PARKING_METER_CATEGORY_ASSET_ID) {
            if (_session.getCreateOccurrenceCache().selectedParkingMeter != null) {
                cache.location = null
            }
            cache.selectedParkingMeter = null
            _session.setCreateOccurrenceCache(cache)
        }

        if (item.id == PARKING_METER_CATEGORY_ASSET_ID) {
            _assetsScreenState = OccurrenceCreateAssetScreenState.PARKING_METER
            assetsScreenState.postValue(_assetsScreenState)
            refreshCreateAssetsUI()
        } else {
            goToNextStep()
        }
    }

    /**
     * Both branches advance. When the meter's coordinates do not parse, the location is left as it
     * was, and setLocationMarker will accept a marker placed by the user later.
     */
    fun parkingMeterClick(item: ParkingMeterDetails) {
        val cache = _session.getCreateOccurrenceCache()
        cache.selectedParkingMeter = item
        _session.setCreateOccurrenceCache(cache)

        if (item.longitude.isNotEmpty() && item.latitude.isNotEmpty() && item.latitude.toDoubleOrNull() != null && item.longitude.toDoubleOrNull() != null) {
            cache.location = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            _session.setCreateOccurrenceCache(cache)
            goToNextStep()
        } else {
            goToNextStep()
        }
    }

    /**
     * Whitespace-only text such as "   " counts as missing; observations are stored as given, even
     * when empty.
     */
    fun createOccurrenceClick(description: String, observations: String) {
        val cache = _session.getCreateOccurrenceCache()
        if (description.isBlank()) {
            _showDescriptionError.postValue(true)
        } else {
            cache.description = description
            cache.observations = observations
            _session.setCreateOccurrenceCache(cache)

            goToNextStep()
        }
    }

    /**
     * A cached location wins; otherwise the last device location is offered through
     * setLocationMarker, which may also store it.
     */
    fun getLocationMarker() {
        if (_session.getCreateOccurrenceCache().location != null) {
            locationMarker.postValue(_session.getCreateOccurrenceCache().location!!)
        } else if (_session.getCreateOccurrenceCache().location == null && _lastKnownLocation != null) {
            setLocationMarker(LatLng(_lastKnownLocation!!.latitude, _lastKnownLocation!!.longitude))
        }
    }

    /**
     * Seeds the marker only while the cache has no location, so a chosen or meter-derived point is
     * never replaced.
     */
    fun setLastKnownLocation(lastKnownLocation: Location?) {
        _lastKnownLocation = lastKnownLocation

        if (_session.getCreateOccurrenceCache().location == null && _lastKnownLocation != null) {
            setLocationMarker(LatLng(_lastKnownLocation!!.latitude, _lastKnownLocation!!.longitude))
        }
    }

    /**
     * Only a denial posts the warning; a grant does not hide one already shown.
     */
    fun locationPermissionGranted(granted: Boolean, stepType: OccurrenceLocationStepType) {
        _locationPermissionGranted = granted
        if (!granted) {
            showLocationPermissionWarning.postValue(Pair(true, stepType))
        }
    }

    /**
     * The marker is stored only when no meter is selected or the selected meter lacks a
     * usable coordinate. A null marker then clears the location.
     */
    fun setLocationMarker(marker: LatLng?) {
        val cache = _session.getCreateOccurrenceCache()
        // A parking meter with known coordinates keeps its own location
        when {
            // Only the first matching branch runs; a meter with both coordinates parsing matches
            // none, so its location is kept.
            _session.getCreateOccurrenceCache().selectedParkingMeter == null -> {
                cache.location = marker
                _session.setCreateOccurrenceCache(cache)
            }

            _session.getCreateOccurrenceCache().selectedParkingMeter != null && _session.getCreateOccurrenceCache().selectedParkingMeter!!.longitude.toDoubleOrNull() == null -> {
                cache.location = marker
                _session.setCreateOccurrenceCache(cache)
            }

            _session.getCreateOccurrenceCache().selectedParkingMeter != null && _session.getCreateOccurrenceCache().selectedParkingMeter!!.latitude.toDoubleOrNull() == null -> {
                cache.location = marker
                _session.setCreateOccurrenceCache(cache)
            }
        }

        // A null marker clears the cached location but posts nothing, so observers keep the
        // previous marker.
        if (_session.getCreateOccurrenceCache().location != null) {
            locationMarker.postValue(_session.getCreateOccurrenceCache().location!!)
        }
    }

    /**
     * Moving on needs a location, whether from a meter, the device or the map.
     */
    fun locationClick() {
        if (_session.getCreateOccurrenceCache().location != null) {
            goToNextStep()
        } else {
            _showLocationError.postValue(true)
        }
    }

    /**
     * Duplicate paths are stored again; removePhoto removes only the first equal entry.
     */
    fun addPhoto(photoUrl: String) {
        val cache = _session.getCreateOccurrenceCache()
        cache.photos.add(photoUrl)
        _session.setCreateOccurrenceCache(cache)
        photos.value = _session.getCreateOccurrenceCache().photos
    }

    fun removePhoto(photoUrl: String) {
        val cache = _session.getCreateOccurrenceCache()
        cache.photos.remove(photoUrl)
        _session.setCreateOccurrenceCache(cache)
        photos.value = _session.getCreateOccurrenceCache().photos
    }

    /**
     * Photos are optional, so this always tries to advance.
     */
    fun photoClick() {
        goToNextStep()
    }

    // Uploads the photos one by one, then saves the occurrence with the collected attachment ids
    fun confirmClick() {
        // Each call uploads the photo at _attachmentsIndex and calls itself again from onNext. For
        // two photos this uploads index 0, then index 1, then saves with both ids. After a failed
        // upload the index stays on that photo, so calling again resumes there and keeps ids
        // already collected.
        showLoading.postValue(true)

        if (_attachmentsIndex < _session.getCreateOccurrenceCache().photos.size) {
            // Photo entries are used as file system paths.
            val file = File(_session.getCreateOccurrenceCache().photos[_attachmentsIndex])
            val typedFile = TypedFile("multipart/form-data", file)

            _attachmentsRepository.upload(_session.getEntity(), typedFile, 48)?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    _attachmentsIds.add(response.id)
                    _attachmentsIndex += 1
                    showLoading.postValue(false)
                    confirmClick()
                }

                override fun onError(e: Throwable) {
                    _createResult.postValue(false)
                    showLoading.postValue(false)
                }
            })
        } else {
            showLoading.postValue(true)

            // The meter id is null when no meter was chosen, and the timestamp is formatted with
            // DateFormatter.FORMAT at the moment of saving.
            val occurrenceCreate = OccurrencesCreateRequest(
                _session.getCreateOccurrenceCache().category!!.id,
                _session.getCreateOccurrenceCache().categoryAsset!!.id,
                _session.getCreateOccurrenceCache().selectedParkingMeter?.id,
                _session.getCreateOccurrenceCache().description,
                _session.getCreateOccurrenceCache().observations,
                DateFormatter.FORMAT.format(Calendar.getInstance().time),
                _session.getCreateOccurrenceCache().location?.latitude.toString(),
                _session.getCreateOccurrenceCache().location?.longitude.toString(),
                _session.getUserId().toString(),
                2,
                _attachmentsIds
            )

            _occurrencesRepository.save(_session.getEntity(), occurrenceCreate)?.subscribe(object : ApiObserver<SaveResponse>() {
                override fun onNext(response: SaveResponse) {
                    // Clearing the cache on success lets the next wizard start from empty choices;
                    // after a failure the choices stay for a retry.
                    _createResult.postValue(true)
                    _session.clearCreateOccurrenceCache()
                    showLoading.postValue(false)
                }

                override fun onError(e: Throwable) {
                    _createResult.postValue(false)
                    showLoading.postValue(false)
                }
            })
        }
    }

    /**
     * Searches the list for the current step by equality; returns null when it is the last entry
     * or is not in the list. For steps [A, B, C] with current C the result is null.
     */
    private fun getNextStep(): WizardStep? {
        for (i in _wizardStepsList.indices) {
            if (_wizardStepsList[i] == _currentStep) {
                if (i != _wizardStepsList.size - 1) {
                    return _wizardStepsList[i + 1]
                }
            }
        }

        return null
    }

    /**
     * At the last step nothing changes; any real move also hides the permission warning.
     */
    private fun goToNextStep() {
        val step = getNextStep()
        if (step != null) {
            showLocationPermissionWarning.postValue(Pair(false, null))
            this._currentStep = step
            showStepFragment.value = step
        }
    }

    /**
     * Returns the first step with this number, or null when none matches.
     */
    private fun getWizardStepFromId(stepID: Int): WizardStep? = _wizardStepsList.firstOrNull { it.stepNumber == stepID }
}
