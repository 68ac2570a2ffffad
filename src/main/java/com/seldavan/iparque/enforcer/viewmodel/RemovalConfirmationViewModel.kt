/*
 * Runs the server-side steps that settle a vehicle removal, or an offence raised from a notice,
 * and unblock the vehicle, reporting progress through LiveData for the screen to observe. Calling
 * unblock() starts a chain in which each step starts the next from its success callback: creating
 * the offence, reloading the removal and blocked vehicle, uploading photos, creating the defendant
 * client and linking it to the offence, issuing the direct offence and notification, saving
 * identification documents, paying, saving seized documents, generating presentation guides and
 * finally unblocking. The shared state is the session's offence cache, where each step records a
 * done flag and the ids it obtained, so calling unblock() again after a failure skips finished
 * steps. Any failure posts an error to unblock and shows the continue button again so the user can
 * retry. An MB WAY payment is tracked with a delayed Handler poll plus RxBus payment events until
 * a final state is reached.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.OffenceData
import com.seldavan.iparque.enforcer.data.VehicleRemovalState
import com.seldavan.iparque.enforcer.enums.DocumentType
import com.seldavan.iparque.enforcer.enums.DrivingRequiredDocumentType
import com.seldavan.iparque.enforcer.enums.ExternalPaymentState
import com.seldavan.iparque.enforcer.enums.PartyType
import com.seldavan.iparque.enforcer.enums.PaymentTransactionType
import com.seldavan.iparque.enforcer.enums.SeizedDocumentType
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.enums.ui.MBWAYPaymentUIState
import com.seldavan.iparque.enforcer.events.ExternalOffencePaymentEvent
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IClientRepository
import com.seldavan.iparque.enforcer.repository.IExternalPaymentRepository
import com.seldavan.iparque.enforcer.repository.IIdentificationRepository
import com.seldavan.iparque.enforcer.repository.INoticeRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.repository.ISeizedRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.ApiException
import com.seldavan.sdk.iparque.exceptions.OffenceAlreadyExistsException
import com.seldavan.sdk.iparque.exceptions.PaymentNotFoundException
import com.seldavan.sdk.iparque.exceptions.VehicleCannotBeUnblockedException
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.OffencePayment
import com.seldavan.sdk.iparque.models.enforcement.OffencePaymentMBWAY
import com.seldavan.sdk.iparque.models.enforcement.PaymentState
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.requests.enforcement.GeneratePresentationGuidesResponse
import com.seldavan.sdk.iparque.requests.enforcement.offence.CreateOffenceRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.GeneratePaymentRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.IdentificationDocumentRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.IssueDirectOffenceRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.IssueOffenceNotificationRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.PresentationGuideRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveClientRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveOffenceDefendantRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SavePaymentRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemovalUnblockRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.SeizedDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Calendar
import retrofit.mime.TypedFile

/**
 * Every repository call made by this view model passes _entityId as its first argument.
 */
class RemovalConfirmationViewModel(
    application: Application,
    private val _entityId: Int,
    private val _offenceRepository: IOffenceRepository,
    private val _clientRepository: IClientRepository,
    private val _removalRepository: IRemovalRepository,
    private val _attachmentsRepository: AttachmentsRepository,
    private val _identificationRepository: IIdentificationRepository,
    private val _seizedRepository: ISeizedRepository,
    private val _noticeRepository: INoticeRepository,
    private val _externalPaymentRepository: IExternalPaymentRepository,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository
) : AndroidViewModel(application) {

    /**
     * Loading, success or error of the whole unblock chain; success holds the final unblock
     * response, or null when the offence comes from a notice.
     */
    val unblock = MutableLiveData<Resource<SaveResponse>>()
    /**
     * Set by getRemoval, and also by validateVehicleIsUnblocked when the server reports the
     * vehicle as already unblocked.
     */
    val removal = MutableLiveData<Resource<Removal>>()
    val notice = MutableLiveData<Resource<Notice>>()
    /**
     * Drives the MB WAY status shown on screen: processing, success, canceled, refused or error.
     */
    val mBWayPaymentUIState = MutableLiveData<MBWAYPaymentUIState>()
    /**
     * Hidden when unblock() starts and shown again on failure, or when an MB WAY payment ends
     * canceled or refused.
     */
    val continueButtonIsVisible = MutableLiveData<Boolean>()
    val continueButtonIsRetryText = MutableLiveData<Boolean>()

    /**
     * These indices advance only after an item is saved, and nothing here resets them. A retry in
     * the same view model therefore resumes at the item that failed instead of sending earlier
     * items again.
     */
    private var _attachmentsIndex = 0
    private var _documentsIndex = 0
    private var _seizedDocumentsIndex = 0

    /**
     * Ids returned for uploaded photos, in upload order; it keeps growing across retries and is
     * copied into the cache as photosIds.
     */
    private val _attachmentsIds = ArrayList<Int>()
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view model; it
     * only runs the delayed MB WAY state check.
     */
    private val _mBWayHandler = Handler()
    // The payment events of the MB WAY payment generated last.
    private var _paymentEventsDisposable: Disposable? = null

    /**
     * Set by the CANCELED, UNDEFINED and PENDING payment states. Together with
     * isProcessingMBWAYPayment it decides whether startPayment waits or generates a new MB WAY
     * payment.
     */
    internal var _isMbWayPaymentRefused = false
    internal var _session: SessionManager? = null

    init {
        _session = SessionManager(this.getApplication<Application>().applicationContext)
    }

    /**
     * Returns null when there is no session, so callers must handle a missing cache.
     */
    fun getOffenceCache(): OffenceData? {
        return if (_session != null) _session!!.offenceCache else null
    }

    fun storeOffenceCache(data: OffenceData) {
        if (_session != null) _session!!.offenceCache = data
    }

    /**
     * Loads the notice whose id is cached and writes the notice and its id back into the cache
     * before publishing success. With no cache, an error with a null message is posted and no
     * request is made; a null response posts nothing after the loading state.
     */
    fun getNoticeDetails() {
        notice.value = Resource.loading(null)

        if (getOffenceCache() != null) {
            _noticeRepository.loadItem(
                _entityId,
                getOffenceCache()!!.noticeId
            )?.subscribe(object : ApiObserver<Notice>() {
                public override fun onNext(response: Notice?) {
                    if (response != null) {
                        // Every cache update in this class reads offenceCache, changes fields and
                        // assigns the object back to the session property.
                        val offenceData: OffenceData = getOffenceCache()!!
                        offenceData.notice = response
                        offenceData.noticeId = response.id
                        storeOffenceCache(offenceData)

                        notice.value = Resource.success(response)
                    }
                }

                public override fun onError(e: Throwable) {
                    notice.value = Resource.error(e.message, null)
                }
            })
        } else
            notice.value = Resource.error(null, null)
    }

    /**
     * Fetches a removal with an empty fill argument; on either result the offence cache is cleared
     * with false before the removal LiveData is updated.
     */
    fun getRemoval(removalId: Int) {
        removal.value = Resource.loading(null)

        _removalRepository.getById(
            _entityId,
            removalId,
            ""
        )
            .subscribe(object : ApiObserver<Removal>() {
                public override fun onNext(response: Removal) {
                    _session!!.clearOffenceCache(false)

                    removal.value = Resource.success(response)
                }

                public override fun onError(e: Throwable) {
                    _session!!.clearOffenceCache(false)

                    removal.value = Resource.error(e.message, null)
                }
            })
    }

    /**
     * Entry point of the unblock chain, also used for retries. The starting step comes from the
     * cache: if the offence is already created the chain resumes at updateRemovalData, otherwise
     * the offence is created first. Example: offenceCreated false, removal cached with an offence
     * and isOffenceFromNotice false gives an error and no request.
     */
    fun unblock() {
        unblock.value = Resource.loading(null)
        // Every failure branch below posts true again so the user can retry.
        continueButtonIsVisible.postValue(false)

        if (_session != null && _session!!.offenceCache != null) {
            val offenceData: OffenceData = _session!!.offenceCache
            // startedUnblock is written before any request, so it is set even if the first call
            // fails.
            offenceData.startedUnblock = true
            _session!!.offenceCache = offenceData
        } else {
            unblock.value = Resource.error(null, null)
            continueButtonIsVisible.postValue(true)
            return
        }

        if (_session!!.offenceCache.offenceCreated) {
            updateRemovalData()
        } else if (_session!!.offenceCache.removal == null || _session!!.offenceCache.removal?.offence == null) {
            if (!_session!!.offenceCache.offenceCreated) {
                createOffence()
            }
        } else if (!_session!!.offenceCache.isOffenceFromNotice) {
            unblock.value = Resource.error(null, null)
        } else {
            createOffence()
        }
    }

    private fun createOffence() {
        // Posts a CreateOffenceRequest built from the cached creation type, notice id, session
        // user and user type; on success the returned id becomes the cached offenceId and
        // offenceCreated is set so retries skip this step.
        unblock.value = Resource.loading(null)

        _offenceRepository.new_(
            _entityId,
            CreateOffenceRequest(
                _session!!.offenceCache.offenceCreationTypeId,
                _session!!.offenceCache
                    .noticeId,
                _session!!.userId,
                _session!!.offenceCache.userTypeId
            )
        )
            ?.subscribe(object : ApiObserver<SaveResponse>() {
                public override fun onNext(response: SaveResponse?) {
                    val offenceData: OffenceData = _session!!.offenceCache
                    offenceData.offenceId = response?.id!!
                    offenceData.offenceCreated = true
                    _session!!.offenceCache = offenceData
                    updateRemovalData()
                }

                // An OffenceAlreadyExistsException from throwApiExceptions is treated as success:
                // offenceCreated is set and the chain goes on without changing offenceId, which
                // updateRemovalData may then take from the removal's offence.
                public override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (ex: ApiException) {
                        if (ex is OffenceAlreadyExistsException) {
                            val offenceData: OffenceData = _session!!.offenceCache
                            offenceData.offenceCreated = true
                            _session!!.offenceCache = offenceData
                            updateRemovalData()
                            return
                        }
                    }

                    // Any other error, including one that throwApiExceptions does not rethrow,
                    // ends the chain here.
                    unblock.value = Resource.error(e.message, null)
                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    /**
     * For an offence from a notice there is no removal to reload, so it goes straight to the photo
     * check. Otherwise it reloads the cached removal with all collections and copies its notice,
     * offence id and blocked vehicle id into the cache.
     */
    private fun updateRemovalData() {
        unblock.value = Resource.loading(null)

        if (_session!!.offenceCache.isOffenceFromNotice) {
            checkNeedToUploadPictures()
            return
        }

        _removalRepository.getById(
            _entityId,
            _session!!.offenceCache.removal?.id!!,
            FILL_COLLECTIONS_REMOVAL
        )
            .subscribe(object : ApiObserver<Removal>() {
                public override fun onNext(response: Removal) {
                    val offenceData: OffenceData = _session!!.offenceCache
                    offenceData.removal = response

                    if (response.notice != null) {
                        offenceData.notice = response.notice
                        offenceData.noticeId = response.notice!!.id
                    }

                    offenceData.notice = response.notice

                    // An offence id of 0 is ignored, keeping the id stored by createOffence.
                    if (response.offence != null && response.offence!!.id != 0) {
                        offenceData.offenceId = response.offence!!.id
                    }

                    // The blocked vehicle id is taken from the removal's own field and, when that
                    // is null, from its nested blockedVehicle. Example: blockedVehicleId null and
                    // blockedVehicle.id 17 stores 17.
                    var blockedVehicleId = response.blockedVehicleId

                    if (blockedVehicleId == null)
                        blockedVehicleId = response.blockedVehicle?.id

                    if (blockedVehicleId != null)
                        offenceData.blockedVehicleId =
                            blockedVehicleId

                    _session!!.offenceCache = offenceData

                    // The local id is passed, and it may be null; getBlockedVehicleDetails then
                    // skips its request.
                    getBlockedVehicleDetails(blockedVehicleId)
                }

                public override fun onError(e: Throwable) {
                    unblock.value = Resource.error(e.message, null)
                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    /**
     * With no blocked vehicle the details stay unset, and issueDirectNotification later skips the
     * notification. The request reads the cached id, which updateRemovalData has just set to this
     * same non-null value.
     */
    private fun getBlockedVehicleDetails(blockedVehicleId: Int?) {
        if (blockedVehicleId == null) {
            checkNeedToUploadPictures()
            return
        }

        _blockedVehiclesRepository.getDetailsById(
            _entityId,
            _session!!.offenceCache.blockedVehicleId, FILL_COLLECTIONS_BLOCKED_VEHICLE
        )
            ?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                public override fun onNext(response: BlockedVehicleDetails?) {
                    val offenceData: OffenceData = _session!!.offenceCache
                    // These details supply the enforcement team compared later in
                    // issueDirectNotification.
                    offenceData.blockedVehicleDetails = response
                    _session!!.offenceCache = offenceData

                    checkNeedToUploadPictures()
                }

                public override fun onError(e: Throwable) {
                    unblock.value = Resource.error(e.message, null)
                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    /**
     * Photos are uploaded only when they were not stored yet, the offence is not from a notice and
     * isSendPictures is set; otherwise the chain continues with the defendant.
     */
    private fun checkNeedToUploadPictures() {
        if (!_session!!.offenceCache.removalPicturesStored && !_session!!.offenceCache.isOffenceFromNotice && _session!!.offenceCache.isSendPictures)
            storePictures(false)
        else
            createDefendant()
    }

    /**
     * Called with false to start the upload loop and with true by uploadPhotos once every photo is
     * sent, which records the collected ids and the stored flag before moving on.
     */
    private fun storePictures(allPhotosUploaded: Boolean) {
        if (!allPhotosUploaded)
            uploadPhotos()
        else {
            val offenceData: OffenceData = _session!!.offenceCache
            offenceData.removalPicturesStored = true
            offenceData.photosIds = _attachmentsIds
            _session!!.offenceCache = offenceData

            createDefendant()
        }
    }

    /**
     * Creates the defendant as a personal client unless defendantCreated is already set. Each
     * party field used here must be non-null, otherwise a NullPointerException is thrown before
     * any request; only the birth date may be missing, and an empty string is sent in its place.
     */
    private fun createDefendant() {
        if (_session!!.offenceCache.defendantCreated) {
            createOffenceDefendant()
        } else {
            unblock.value = Resource.loading(null)

            val saveClientRequest =
                SaveClientRequest(
                    PartyType.PERSONAL.typeId,
                    _session!!.offenceCache.defendantData?.party!!.taxpayerIdentificationNumber!!,
                    _session!!.offenceCache.defendantData?.party!!.country?.id!!,
                    _session!!.offenceCache.defendantData!!.party?.name!!,
                    _session!!.offenceCache.defendantData!!.party?.address!!,
                    _session!!.offenceCache.defendantData!!.party!!.complementaryAddress!!,
                    _session!!.offenceCache.defendantData!!.party?.zipCode!!,
                    _session!!.offenceCache.defendantData!!.party?.locality!!,
                    if (_session!!.offenceCache.defendantData!!.party?.birthDate != null) _session!!.offenceCache.defendantData!!
                        .party!!
                        .birthDate!!
                    else "",
                    SCENARIO_API_CALL
                )

            _clientRepository.create(
                _entityId,
                saveClientRequest
            )
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse) {
                        val offenceData: OffenceData = _session!!.offenceCache
                        // The returned id becomes both clientId and the party id;
                        // uploadSeizeDocuments later reads the party id for each seized document.
                        offenceData.clientId = response.id
                        offenceData.defendantData?.party?.id = response.id
                        offenceData.defendantCreated = true
                        _session!!.offenceCache = offenceData

                        createOffenceDefendant()
                    }

                    // An ApiException raised by throwApiExceptions is passed whole to
                    // Resource.error; any other exception falls back to the original message.
                    public override fun onError(e: Throwable) {
                        try {
                            throwApiExceptions(e)
                        } catch (ex: ApiException) {
                            unblock.value = Resource.error(ex)
                        } catch (innerEx: Exception) {
                            unblock.value = Resource.error(e.message, null)
                        }

                        continueButtonIsVisible.postValue(true)
                    }
                })
        }
    }

    /**
     * Links the created client to the cached offence; offenceDefendantCreated keeps a retry from
     * linking it twice.
     */
    private fun createOffenceDefendant() {
        if (_session!!.offenceCache.offenceDefendantCreated) {
            issueDirectOffence()
        } else {
            unblock.value = Resource.loading(null)

            _offenceRepository.createOffenceDefendant(
                _entityId,
                _session!!.offenceCache.offenceId,
                SaveOffenceDefendantRequest(
                    _session!!.userId,
                    2,
                    _session!!.offenceCache.clientId,
                    true,
                    _session!!.offenceCache.defendantData?.isVehicleOwner,
                    true
                )
            )
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse?) {
                        val offenceData: OffenceData = _session!!.offenceCache
                        offenceData.offenceDefendantCreated = true
                        _session!!.offenceCache = offenceData

                        issueDirectOffence()
                    }

                    public override fun onError(e: Throwable) {
                        unblock.value = Resource.error(e.message, null)
                        continueButtonIsVisible.postValue(true)
                    }
                })
        }
    }

    /**
     * Issues the offence directly for the cached offence id; directOffenceCreated keeps a retry
     * from issuing it again.
     */
    private fun issueDirectOffence() {
        if (_session!!.offenceCache.directOffenceCreated) {
            issueDirectNotification()
        } else {
            unblock.value = Resource.loading(null)

            _offenceRepository.issueDirectOffence(
                _entityId,
                _session!!.offenceCache.offenceId,
                IssueDirectOffenceRequest(_session!!.userId, 2)
            )
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse?) {
                        val offenceData: OffenceData = _session!!.offenceCache
                        offenceData.directOffenceCreated = true
                        _session!!.offenceCache = offenceData

                        issueDirectNotification()
                    }

                    public override fun onError(e: Throwable) {
                        unblock.value = Resource.error(e.message, null)
                        continueButtonIsVisible.postValue(true)
                    }
                })
        }
    }


    /**
     * Skipped when already done, when the blocked vehicle details carry no enforcement team, or
     * when that team is the session's team. Example: team 4 on the details and session team 7
     * issues the notification, while 7 and 7 skips it.
     */
    private fun issueDirectNotification() {
        val offenceData = _session!!.offenceCache

        if (offenceData.directNotificationCreated) {
            storeDefendantDocuments(false)
        } else if (offenceData.blockedVehicleDetails?.enforcementTeamId == null || _session!!.team.id == offenceData.blockedVehicleDetails?.enforcementTeamId) {
            // The notification is only issued when the vehicle was blocked by another team
            storeDefendantDocuments(false)
        } else {
            unblock.value = Resource.loading(null)

            _offenceRepository.issueDirectOffenceNotification(
                _entityId,
                _session!!.offenceCache.offenceId,
                IssueOffenceNotificationRequest(
                    NOTIFICATION_TYPE_DIRECT_ID,
                    NOTIFICATION_FORM_IN_PERSON_ID,
                    _session!!.offenceCache.clientId,
                    _session!!.userId,
                    2
                )
            )
                ?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse?) {
                        val dataNotification = _session!!.offenceCache
                        dataNotification.directNotificationCreated = true
                        _session!!.offenceCache = dataNotification

                        storeDefendantDocuments(false)
                    }

                    public override fun onError(e: Throwable) {
                        unblock.value = Resource.error(e.message, null)
                        continueButtonIsVisible.postValue(true)
                    }
                })
        }
    }

    /**
     * Called with false to start the identification document loop and with true by uploadDocuments
     * when it ends. With true it marks the documents stored and picks the next step: a payment
     * type other than NO_PAYMENT_ID, a payment form and payFine lead to payment (or straight to
     * guides when already paid); otherwise seized documents are uploaded unless already stored.
     */
    private fun storeDefendantDocuments(allDocumentsUploaded: Boolean) {
        unblock.value = Resource.loading(null)

        if (!allDocumentsUploaded)
            uploadDocuments()
        else {
            val offenceData: OffenceData = _session!!.offenceCache
            offenceData.offenceIdentificationDocumentsStored = true
            _session!!.offenceCache = offenceData

            // paymentType must be set in the cache here, or the !! throws. Example: payment type
            // 99 follows the seized-document branch whatever the form.
            if (NO_PAYMENT_ID != _session!!.offenceCache.paymentType!!.id && _session!!.offenceCache.paymentForm != null && _session!!.offenceCache.payFine) {
                if (_session!!.offenceCache.offenceSeizedPaymentCreated)
                    generatePresentationGuides()
                else
                    startPayment()
            } else {
                if (!_session!!.offenceCache.offenceSeizedDocumentsStored) {
                    uploadSeizeDocuments()
                } else {
                    generatePresentationGuides()
                }
            }
        }
    }

    /**
     * Goes to guides when no fine is paid. With payment form id 21 on an offence from a notice the
     * MB WAY flow is used: while a payment is processing and not refused it returns and waits for
     * the poll or a bus event to continue. Every other case looks up the offence payment.
     */
    private fun startPayment() {
        val offenceData: OffenceData = _session!!.offenceCache

        if (!offenceData.payFine) {
            generatePresentationGuides()
            return
        }

        if (offenceData.paymentForm != null && offenceData.paymentForm!!.id == 21 && offenceData.isOffenceFromNotice) {
            if (offenceData.isProcessingMBWAYPayment && !_isMbWayPaymentRefused)
                return
            else
                generateMbWayPayment()
        } else {
            getPayment()
        }
    }

    /**
     * Fetches the offence payments with an empty fill argument.
     */
    private fun getPayment() {
        val offenceData: OffenceData = _session!!.offenceCache

        _offenceRepository.getPayment(
            _entityId,
            offenceData.offenceId,
            ""
        )
            ?.subscribe(object : ApiObserver<PaginationResponse<OffencePayment>>() {
                public override fun onNext(response: PaginationResponse<OffencePayment>?) {
                    // Only the first payment item is saved. With no items the chain ends in an
                    // error and the continue button is shown again.
                    if (response != null && response.items != null && response.items.size > 0) {
                        val offenceCache: OffenceData = _session!!.offenceCache
                        offenceCache.paymentId = response.items[0].id
                        _session!!.offenceCache = offenceCache

                        savePayment()
                    } else {
                        unblock.postValue(Resource.error(null, null))
                        continueButtonIsVisible.postValue(true)
                    }
                }

                // e is nullable here, so the message is posted only when present, but the continue
                // button is shown in both cases.
                public override fun onError(e: Throwable?) {
                    super.onError(e)

                    e?.let {
                        unblock.postValue(Resource.error(e.message, null))
                    }

                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    /**
     * Records the cached payment against the offence with the current time formatted by
     * DateFormatter.FORMAT and the cached payment type and form ids; offenceSeizedPaymentCreated
     * then makes a retry go straight to guides.
     */
    private fun savePayment() {
        _offenceRepository.savePayment(
            _entityId,
            _session!!.offenceCache.offenceId,
            _session!!.offenceCache.paymentId,
            SavePaymentRequest(
                _session!!.userId,
                2,
                DateFormatter.FORMAT.format(Calendar.getInstance().time),
                PAYMENT_CONDITION_TYPE_ID_PAYMENT,
                _session!!.offenceCache.paymentType!!.id,
                _session!!.offenceCache.paymentForm!!.id
            )
        )
            ?.subscribe(object : ApiObserver<SaveResponse>() {
                public override fun onNext(response: SaveResponse?) {
                    val offenceData: OffenceData = _session!!.offenceCache
                    offenceData.offenceSeizedPaymentCreated = true
                    _session!!.offenceCache = offenceData

                    generatePresentationGuides()
                }

                public override fun onError(e: Throwable) {
                    unblock.postValue(Resource.error(e.message, null))
                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    /**
     * An offence from a notice ends here with success and no unblock request. Otherwise the
     * removal and paymentForm must be cached, or the !! throws.
     */
    private fun unBlockStep() {
        if (_session!!.offenceCache.isOffenceFromNotice) {
            unblock.postValue(Resource.success(null))
        } else {
            unblock(
                _session!!.offenceCache.removal?.id!!,
                _session!!.userId,
                _session!!.offenceCache.photosIds,
                _session!!.offenceCache.paymentForm!!.id,
                _session!!.offenceCache.vehicleFeeType
            )
        }
    }

    /**
     * Guides are requested only when some required document ids were collected by the document
     * loops. Success and error both continue to unBlockStep, so a failed guide request does not
     * stop the unblock.
     */
    private fun generatePresentationGuides() {
        if (!_session!!.offenceCache.presentationDocumentsRequiredDocumentsIds.isEmpty()) {
            _offenceRepository.generatePresentationGuides(
                _entityId,
                _session!!.offenceCache.offenceId,
                PresentationGuideRequest(
                    _session!!.offenceCache.presentationDocumentsRequiredDocumentsIds,
                    _session!!.userId,
                    2
                )
            )
                ?.subscribe(object : ApiObserver<GeneratePresentationGuidesResponse>() {
                    public override fun onNext(response: GeneratePresentationGuidesResponse?) {
                        unBlockStep()
                    }

                    public override fun onError(e: Throwable) {
                        unBlockStep()
                    }
                })
        } else {
            unBlockStep()
        }
    }

    /**
     * Sends the final unblock for the removal with the photo ids and payment form.
     */
    private fun unblock(
        removalId: Int, userId: Int,
        attachmentIds: List<Int>,
        paymentFormId: Int,
        vehicleFeeType: VehicleFeeType
    ) {
        unblock.value = Resource.loading(null)

        _removalRepository.unblock(
            _entityId,
            removalId,
            RemovalUnblockRequest(
                userId,
                2,
                attachmentIds,
                paymentFormId,
                vehicleFeeType.ordinal
            )
        ).subscribe(
            object : ApiObserver<SaveResponse>() {
                public override fun onNext(response: SaveResponse?) {
                    unblock.value = Resource.success(response)
                }

                // A VehicleCannotBeUnblockedException leads to rereading the removal's state; any
                // other error, including one throwApiExceptions returns without throwing, is
                // posted as a failure.
                public override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                        unblock.value = Resource.error(e.message, null)
                        continueButtonIsVisible.postValue(true)
                    } catch (ex: Exception) {
                        if (ex is VehicleCannotBeUnblockedException) {
                            validateVehicleIsUnblocked()
                        } else {
                            unblock.value = Resource.error(e.message, null)
                            continueButtonIsVisible.postValue(true)
                        }
                    }
                }
            })
    }

    /**
     * Reloads the removal to see whether the vehicle already has the UNBLOCKED state. For an
     * offence from a notice that gives unblock success; otherwise the cache is cleared and the
     * result is delivered through removal, not unblock. Any other state gives an error and shows
     * the continue button.
     */
    private fun validateVehicleIsUnblocked() {
        _removalRepository.getById(
            _entityId,
            _session!!.offenceCache.removal?.id!!,
            FILL_COLLECTIONS_REMOVAL
        ).subscribe(object : ApiObserver<Removal>() {
            public override fun onNext(response: Removal) {
                val vehicleUnblocked = response.vehicleRemovalState != null && response.vehicleRemovalState!!.id
                    .equals(
                        VehicleRemovalState.UNBLOCKED.stateId
                    )

                if (vehicleUnblocked && _session!!.offenceCache.isOffenceFromNotice) {
                    unblock.postValue(Resource.success(null))
                    return
                }

                if (vehicleUnblocked) {
                    _session!!.clearOffenceCache(false)
                    removal.postValue(Resource.success(response))
                } else {
                    unblock.postValue(Resource.error(null, null))
                    continueButtonIsVisible.postValue(true)
                }
            }

            public override fun onError(e: Throwable) {
                unblock.value = Resource.error(e.message, null)
                continueButtonIsVisible.postValue(true)
            }
        })
    }

    /**
     * Uploads the cached photo paths one at a time, each next upload starting from the previous
     * success callback. Example: with three photos where the second fails, the ids hold the first
     * id and the index is 1, so a retry starts again at the second photo.
     */
    private fun uploadPhotos() {
        unblock.value = Resource.loading(null)

        if (_attachmentsIndex < _session!!.offenceCache.photos.size) {
            val file: File = File(_session!!.offenceCache.photos[_attachmentsIndex])
            val typedFile: TypedFile = TypedFile("multipart/form-data", file)

            _attachmentsRepository.upload(
                _entityId,
                typedFile,
                52
            )?.subscribe(object : ApiObserver<SaveResponse>() {
                public override fun onNext(response: SaveResponse) {
                    _attachmentsIds.add(response.id)

                    ++_attachmentsIndex
                    uploadPhotos()
                }

                public override fun onError(e: Throwable) {
                    unblock.value = Resource.error(e.message, null)
                    continueButtonIsVisible.postValue(true)
                }
            })
        } else {
            storePictures(true)
        }
    }

    /**
     * Saves each cached seized document for the offence, one per success callback, then marks them
     * stored and moves to presentation guides.
     */
    private fun uploadSeizeDocuments() {
        unblock.value = Resource.loading(null)

        if (_seizedDocumentsIndex < _session!!.offenceCache.seizedDocumentsList.size) {
            val doc = _session!!.offenceCache.seizedDocumentsList[_seizedDocumentsIndex]

            val saveDocument = SeizedDocumentRequest(
                doc.documentType.id,
                _session!!.userId,
                2,
                doc.seizedDate,
                doc.countryId,
                doc.number,
                doc.issuingEntity,
                doc.issuingDate,
                doc.category,
                if (doc.documentType.id == 1 && doc.countryId == 3) doc.drivingLicencePrefixId else null,
                doc.driverLicenceCategoryList,
                _session!!.offenceCache.defendantData?.party?.id!!,
                doc.restrictions,
                doc.fuel,
                doc.gross_weight,
                doc.tare,
                doc.capacity
            )

            // A document the defendant lacks adds its matching required-document id to the
            // presentation list, at most once, so later guides are requested for it.
            if (doc.doesNotHaveDocument) {
                SeizedDocumentType.fromId(doc.documentType.id)?.let {
                    val drivingData: OffenceData = _session!!.offenceCache
                    drivingData.presentationDocumentsRequiredDocumentsIds.apply {
                        if (!contains(seizedDocumentMatcher(it).id)) add(seizedDocumentMatcher(it).id)
                    }
                    _session!!.offenceCache = drivingData
                }
            }

            // Documents for which isDocumentValid(true) returns false are skipped without a
            // request.
            if (doc.isDocumentValid(true)) {
                _seizedRepository.create(
                    _entityId,
                    _session!!.offenceCache.offenceId,
                    saveDocument
                )?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse) {
                        ++_seizedDocumentsIndex
                        uploadSeizeDocuments()
                    }

                    // The index is not advanced on failure, so a retry sends this same document
                    // again.
                    public override fun onError(e: Throwable) {
                        try {
                            throwApiExceptions(e)
                        } catch (exForbidden: Exception) {
                            unblock.value = Resource.error(e.message, null)
                        }

                        continueButtonIsVisible.postValue(true)
                    }
                })
            } else {
                ++_seizedDocumentsIndex
                uploadSeizeDocuments()
            }
        } else {
            val offenceData: OffenceData = _session!!.offenceCache
            offenceData.offenceSeizedDocumentsStored = true
            // When the photo step did not run, photosIds is still filled from the ids collected so
            // far, which may be empty.
            if (!offenceData.removalPicturesStored) offenceData.photosIds = _attachmentsIds
            _session!!.offenceCache = offenceData

            generatePresentationGuides()
        }
    }

    /**
     * Saves the defendant's identification documents one at a time under the cached client id,
     * then calls storeDefendantDocuments(true).
     */
    private fun uploadDocuments() {
        if (_documentsIndex < _session!!.offenceCache.documentsList.size) {
            val doc = _session!!.offenceCache.documentsList[_documentsIndex]

            // This runs before the empty-number check, so a missing document with no number still
            // adds its required-document id. Example: a passport marked missing with an empty
            // number adds the personal identification id and sends no request.
            if (doc.doesNotHaveDocument) {
                DocumentType.fromId(doc.documentType.id)?.let {
                    val drivingData: OffenceData = _session!!.offenceCache
                    // The type id is added only once.
                    drivingData.presentationDocumentsRequiredDocumentsIds.apply {
                        if (!contains(documentMatcher(it).id)) add(documentMatcher(it).id)
                    }
                    _session!!.offenceCache = drivingData
                }
            }

            if (doc.documentNumber.isEmpty()) {
                ++_documentsIndex
                uploadDocuments()
                return
            }

            val saveDocument = IdentificationDocumentRequest(
                doc.documentType.id,
                if (doc.documentType.id == 3 && doc.countryId == 3) doc.drivingLicencePrefixId else null,
                doc.countryId,
                doc.documentNumber,
                doc.issuingEntity,
                doc.issuingDate,
                doc.expirationDate,
                doc.observations,
                doc.driverLicenceCategoryList
            )

            if (doc.documentNumber.isNotEmpty()) {
                _identificationRepository.create(
                    _entityId,
                    _session!!.offenceCache.clientId,
                    saveDocument
                )?.subscribe(object : ApiObserver<SaveResponse>() {
                    public override fun onNext(response: SaveResponse) {
                        ++_documentsIndex
                        uploadDocuments()
                    }

                    public override fun onError(e: Throwable) {
                        try {
                            throwApiExceptions(e)
                        } catch (exForbidden: Exception) {
                            unblock.value = Resource.error(e.message, null)
                        }
                        continueButtonIsVisible.postValue(true)
                    }
                })
            } else {
                ++_documentsIndex
                uploadDocuments()
            }
        } else {
            storeDefendantDocuments(true)
        }
    }


    /**
     * Marks the MB WAY payment as processing before the request, so startPayment waits on a later
     * call. The cached phone number must parse as an Int, or toInt throws NumberFormatException
     * before any request.
     */
    private fun generateMbWayPayment() {
        val offenceData: OffenceData = _session!!.offenceCache
        offenceData.isProcessingMBWAYPayment = true
        _session!!.offenceCache = offenceData

        _offenceRepository.generatePayment(
            _entityId,
            offenceData.offenceId,
            GeneratePaymentRequest(offenceData.phoneNumber!!.toInt())
        )
            ?.subscribe(object : ApiObserver<OffencePaymentMBWAY>() {
                public override fun onNext(offencePaymentMBWAY: OffencePaymentMBWAY?) {
                    // The payment id and the external payment id are stored; the external id is
                    // the one the delayed poll checks.
                    offenceData.paymentId = offencePaymentMBWAY!!.paymentId
                    offenceData.mBWayExternalPaymentId = offencePaymentMBWAY.id
                    _session!!.offenceCache = offenceData

                    _isMbWayPaymentRefused = false

                    mBWayPaymentUIState.value = MBWAYPaymentUIState.PAYMENT_PROCESSING

                    // Payment events from RxBus trigger an immediate state check besides the timed
                    // poll. A regenerated payment replaces the listener of the previous one.
                    _paymentEventsDisposable?.dispose()
                    _paymentEventsDisposable = RxBus.listen(ExternalOffencePaymentEvent::class.java)
                        .subscribe { (_, _, externalPaymentId) ->
                            checkMBWayPaymentState(
                                externalPaymentId
                            )
                        }


                    // The timer is cancelled before it is restarted so only this payment's check
                    // is pending.
                    cancelHandler()
                    startHandler()
                }

                // Clearing the processing flag lets the next continue tap generate a new payment.
                public override fun onError(e: Throwable) {
                    offenceData.isProcessingMBWAYPayment = false
                    _session!!.offenceCache = offenceData

                    mBWayPaymentUIState.postValue(MBWAYPaymentUIState.PAYMENT_ERROR)
                    continueButtonIsVisible.postValue(true)
                }
            })
    }

    internal fun cancelHandler() {
        // A null token removes every callback and message posted to this Handler, so all pending
        // checks stop.
        _mBWayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the pending poll and the bus listener so neither calls the repositories after the view
     * model is cleared.
     */
    override fun onCleared() {
        cancelHandler()
        _paymentEventsDisposable?.dispose()
        super.onCleared()
    }

    // Polls the MB WAY payment state after a fixed delay
    internal fun startHandler() {
        // MB_WAY_PAYMENT_CHECK_STATE_TIMER is 240000 ms, four minutes. The external id is read
        // from the cache when the check runs, not when it is scheduled.
        _mBWayHandler.postDelayed(
            { checkMBWayPaymentState(_session!!.offenceCache.mBWayExternalPaymentId) },
            MB_WAY_PAYMENT_CHECK_STATE_TIMER
        )
    }

    /**
     * Used by both the timed poll and bus events. Each received state schedules the next check
     * before it is processed; final states then cancel all pending checks.
     */
    internal fun checkMBWayPaymentState(externalPaymentId: Int) {
        _externalPaymentRepository.getState(
            _entityId,
            _session!!.offenceCache.offenceId,
            PaymentTransactionType.OFFENCE_PAYMENT.paymentTransactionTypeId,
            externalPaymentId
        )
            ?.subscribe(object : ApiObserver<PaymentState>() {
                public override fun onNext(paymentState: PaymentState?) {
                    startHandler()

                    if (paymentState != null) {
                        processMBWayPaymentState(
                            ExternalPaymentState.getExternalPaymentStateByState(paymentState.state)
                        )
                    } else {
                        mBWayPaymentUIState.value = MBWAYPaymentUIState.PAYMENT_ERROR
                    }
                }

                public override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                        unblock.value = Resource.error(e.message, null)
                        continueButtonIsVisible.postValue(true)
                    } catch (ex: Exception) {
                        // A PaymentNotFoundException schedules another check and generates a new
                        // MB WAY payment, whose success restarts the timer.
                        if (ex is PaymentNotFoundException) {
                            startHandler()
                            generateMbWayPayment()
                        } else {
                            unblock.value = Resource.error(e.message, null)
                            continueButtonIsVisible.postValue(true)
                        }
                    }
                }
            })
    }

    /**
     * UNDEFINED, CANCELED and PENDING stop polling and mark the payment refused, so the next
     * continue tap goes through startPayment to a new payment. PENDING_CONFIRMATION keeps polling,
     * and CONFIRMED marks the payment created and goes on to presentation guides without
     * savePayment.
     */
    private fun processMBWayPaymentState(state: ExternalPaymentState) {
        val offenceData: OffenceData = _session!!.offenceCache

        when (state) {
            ExternalPaymentState.UNDEFINED, ExternalPaymentState.CANCELED -> {
                _isMbWayPaymentRefused = true
                offenceData.isProcessingMBWAYPayment = false
                _session!!.offenceCache = offenceData

                cancelHandler()

                continueButtonIsRetryText.postValue(true)
                continueButtonIsVisible.postValue(true)
                mBWayPaymentUIState.postValue(MBWAYPaymentUIState.PAYMENT_CANCELED)
            }
            ExternalPaymentState.PENDING -> {
                _isMbWayPaymentRefused = true
                offenceData.isProcessingMBWAYPayment = false
                _session!!.offenceCache = offenceData

                cancelHandler()

                continueButtonIsRetryText.postValue(true)
                continueButtonIsVisible.postValue(true)
                mBWayPaymentUIState.postValue(MBWAYPaymentUIState.PAYMENT_REFUSED)
            }
            ExternalPaymentState.PENDING_CONFIRMATION -> {
                cancelHandler()
                startHandler()

                _isMbWayPaymentRefused = false

                continueButtonIsRetryText.postValue(false)
                mBWayPaymentUIState.postValue(MBWAYPaymentUIState.PAYMENT_PROCESSING)
            }
            ExternalPaymentState.CONFIRMED -> {
                _isMbWayPaymentRefused = false
                offenceData.isProcessingMBWAYPayment = false
                offenceData.offenceSeizedPaymentCreated = true
                _session!!.offenceCache = offenceData

                continueButtonIsRetryText.postValue(false)
                mBWayPaymentUIState.postValue(MBWAYPaymentUIState.PAYMENT_SUCCESS)

                cancelHandler()

                generatePresentationGuides()
            }
        }
    }

    /**
     * Maps an identification document type to the required-document category added to the
     * presentation list. The when is used as an expression over the enum, so a new DocumentType
     * value fails to compile until it gets a branch here.
     */
    private fun documentMatcher(documentType: DocumentType): DrivingRequiredDocumentType {
        return when (documentType) {
            DocumentType.RESIDENCE_CARD, DocumentType.CITIZEN_CARD, DocumentType.MILITARY_ID, DocumentType.DIPLOMATIC_CORPS, DocumentType.PASSPORT, DocumentType.IDENTITY_CARD, DocumentType.VISA_AR_SEF, DocumentType.RESIDENCE_TITLE, DocumentType.PROFESSIONAL_CERTIFICATE -> DrivingRequiredDocumentType.PERSONAL_IDENTIFICATION

            DocumentType.DRIVER_LICENSE, DocumentType.LEARNER_LICENSE, DocumentType.DRIVING_LICENSE -> DrivingRequiredDocumentType.DRIVING_LICENCE

            DocumentType.TAX_ID -> DrivingRequiredDocumentType.TAX_IDENTIFICATION
        }
    }

    /**
     * Same mapping for seized document types, and also exhaustive over SeizedDocumentType.
     */
    private fun seizedDocumentMatcher(documentType: SeizedDocumentType): DrivingRequiredDocumentType {
        return when (documentType) {
            SeizedDocumentType.CAR_DOCUMENT, SeizedDocumentType.PROPERTY_REGISTRATION_TITLE -> DrivingRequiredDocumentType.VEHICLE_OWNERSHIP

            SeizedDocumentType.DRIVER_LICENCE -> DrivingRequiredDocumentType.DRIVING_LICENCE

            SeizedDocumentType.VEHICLE_IDENTIFICATION_TITLE -> DrivingRequiredDocumentType.VEHICLE_IDENTIFICATION
        }
    }

    companion object {
        private const val PAYMENT_CONDITION_TYPE_ID_PAYMENT = 1
        /**
         * Compared with the cached payment type id in storeDefendantDocuments; matching it skips
         * payment.
         */
        const val NO_PAYMENT_ID = 99
        private const val MB_WAY_PAYMENT_CHECK_STATE_TIMER = 240000L
        /**
         * These strings are passed as the fill argument of the removal and blocked vehicle
         * lookups.
         */
        private const val FILL_COLLECTIONS_REMOVAL = "all"
        private const val FILL_COLLECTIONS_BLOCKED_VEHICLE = "vehicle,notice"
        private const val NOTIFICATION_FORM_IN_PERSON_ID = 3
        private const val NOTIFICATION_TYPE_DIRECT_ID = 37

        const val SCENARIO_API_CALL = "offence_defendant"
    }
}
