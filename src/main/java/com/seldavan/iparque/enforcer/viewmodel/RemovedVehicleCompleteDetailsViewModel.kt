/*
 * Loads one vehicle removal and the documents tied to it: the offence document or offence
 * notification, the replacement guide, invoices, the blocked-removal document and the presentation
 * guide. It keeps each kind's URLs in its own list and exposes button visibility, loading and
 * error state as LiveData. getVehicleData is the entry point: its response sets the offence id and
 * the tow-park flags, then starts the blocked-removal, presentation guide, notification and
 * defendant requests. Every change to a document list goes through updateAllDocumentsList, which
 * rebuilds the combined list and then recomputes the buttons in setFabVisibility. The print
 * methods either use URLs already collected or fetch them with openDocument true, and print
 * downloads each URL into the cache directory before publishing local paths in fileToPrint.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.data.RemovalInvoice
import com.seldavan.iparque.enforcer.data.VehicleRemovalState
import com.seldavan.iparque.enforcer.enums.OffencePaymentStageType
import com.seldavan.iparque.enforcer.enums.OffenceState
import com.seldavan.iparque.enforcer.helpers.FileDownloadHelper
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IPaymentRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.repository.ISeizedRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.ApiException
import com.seldavan.sdk.iparque.exceptions.PaymentNotAvailableToGenerateInvoiceException
import com.seldavan.sdk.iparque.models.OffenceNotification
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.blocked.vehicles.OffenceBlockedRemoval
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice
import com.seldavan.sdk.iparque.models.enforcement.DocumentOffence
import com.seldavan.sdk.iparque.models.enforcement.DocumentReplacementGuide
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.models.enforcement.Offence
import com.seldavan.sdk.iparque.models.enforcement.OffencePayment
import com.seldavan.sdk.iparque.models.enforcement.Payment
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.requests.enforcement.PresentationGuidesResponse
import com.seldavan.sdk.iparque.responses.PaginationResponse

import java.io.File

/**
 * View model for one removal, identified by _entityId and _removalId. _offenceId may start at 0
 * and is replaced by the removal's offence id once getVehicleData succeeds. Most document requests
 * return early while the offence id is 0 or the vehicle is in the tow park. Several callbacks
 * write LiveData with value rather than postValue, so they must be delivered on the main thread.
 */
class RemovedVehicleCompleteDetailsViewModel
constructor(
    application: Application,
    private val _session: SessionManager,
    private val _removalRepository: IRemovalRepository,
    private val _offenceRepository: IOffenceRepository,
    private val _seizedDocumentRepository: ISeizedRepository,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val _identificationRepository: IdentificationRepository,
    private val _paymentRepository: IPaymentRepository,
    private val _entityId: Int,
    private val _removalId: Int,
    internal var _offenceId: Int,
    towedPark: String
) : AndroidViewModel(application) {

    companion object {

        private const val TAG = "VehicleCompleteDetails"

        /**
         * Each FILL_COLLECTIONS value is passed unchanged as the fill-collections argument of one
         * repository call below. Only the defendant one is public.
         */
        const val FILL_COLLECTIONS_DEFENDANT = "party"
        private const val FILL_COLLECTIONS_VEHICLE_DATA = "notice,offence,request"
        private const val FILL_COLLECTIONS_OFFENCE = "attachment"
        private const val FILL_COLLECTIONS_INVOICE = "offencePayment"
        private const val FILL_COLLECTIONS_PRESENTATION_GUIDE = "attachment"
        private const val FILL_COLLECTIONS_NOTIFICATION = "offenceNotificationAttachment"
        private const val FILL_COLLECTIONS_OBR = "attachment"

        /**
         * These are base names for cached PDFs. print appends _<position counting from 1> and .pdf
         * to each, e.g. print_file_offence_1.pdf for the first offence URL.
         */
        private const val FILE_NAME_OFFENCE = "print_file_offence"
        private const val FILE_NAME_REPLACEMENT_GUIDE = "print_file_replacement_guide.pdf"
        private const val FILE_NAME_INVOICE = "print_file_invoice"
        private const val FILE_NAME_ALL_DOCUMENTS = "print_file_all_documents"
        private const val FILE_NAME_PRESENTATION_GUIDE = "presentation_guide"
        private const val FILE_NAME_OFFENCE_NOTIFICATION = "offence_notification"
        private const val FILE_NAME_OFFENCE_BLOCKED_REMOVAL_DOCUMENT = "obr"

        /**
         * Compared with offencePaymentStateId in getOffenceInvoice. Only payments in this state
         * yield invoices there.
         */
        private const val OFFENCE_PAYMENT_STATE_PAID = 2
    }

    val showLoading = MutableLiveData<Boolean>()
    val showOffenceBlockedRemovalDocumentButton = MutableLiveData<Boolean>()
    private val _vehicleData = MutableLiveData<Resource<Removal>>()
    // True when the offence notification has an attachment. The notification then replaces the
    // offence document, both in the combined list and in the buttons.
    private var hideOffenceDocument: Boolean = false
    // Set from the removal response when its state is REMOVED and it has a tow park id. While
    // true, the offence, guide and invoice requests return early and most document buttons stay
    // hidden.
    private var vehicleInTowPark: Boolean = false
    // While true, setFabVisibility returns before touching any button.
    private var ongoingRemoval: Boolean = false
    // Stays 0 when the removal has no towed vehicle. The value is what gets posted to
    // showCaptureParkEntryPhotosFab.
    private var towedVehicleId: Int = 0

    val vehicleData: MutableLiveData<Resource<Removal>> get() = _vehicleData
    val showChangeVehicleData = MutableLiveData<Boolean>()
    // Carries true and the offence id whose defendant was found.
    val showChangeDefendantDataFabObserver = MutableLiveData<Pair<Boolean, Int>>()

    val defendantData = MutableLiveData<Resource<DefendantData>>()

    val showOffenceButton = MutableLiveData<Boolean>()
    val showReplacementDocumentButton = MutableLiveData<Boolean>()
    val showInvoiceButtons = MutableLiveData<ArrayList<RemovalInvoice>>()
    val showAllDocumentsButton = MutableLiveData<Boolean>()
    val showOffenceDialogError = MutableLiveData<Boolean>()
    val showReplacementDocumentDialogError = MutableLiveData<Boolean>()
    val showInvoiceDialogError = MutableLiveData<Boolean>()
    val showPresentationGuideFab = MutableLiveData<Boolean>()
    val showOffenceNotificationFab = MutableLiveData<Boolean>()
    // Receives the towed vehicle id, or 0 when there is none, and only for an ongoing removal.
    val showCaptureParkEntryPhotosFab = MutableLiveData<Int>()
    var documentList: MutableLiveData<Resource<PaginationResponse<IdentificationDocument>>> = MutableLiveData()
    var towedParkName = MutableLiveData<String>()

    // Holds local file paths produced by print, not remote URLs. It is set only when at least one
    // download produced a file.
    var fileToPrint = MutableLiveData<ArrayList<String>>()

    // Per-kind URL lists. updateAllDocumentsList concatenates them into _allDocumentsPDF, so that
    // list is derived and rebuilt on every change.
    private var _offencePDF = ArrayList<String>()
    internal var _documentReplacementGuidePDF = ArrayList<String>()
    private var _invoicePDFURL = ArrayList<String>()
    // Gets one entry per invoice added through addInvoice and is published as is to
    // showInvoiceButtons.
    private var _invoiceData = ArrayList<RemovalInvoice>()
    private var _allDocumentsPDF = ArrayList<String>()
    private var _offenceBlockedRemovalDocumentUrl = ArrayList<String>()
    private var _presentationGuideDocumentUrl = ArrayList<String>()
    private var _offenceNotificationDocumentUrl = ArrayList<String>()

    // Null until updateIsInDocumentsSeizedContext is called. Null counts as false, so the
    // replacement guide button stays hidden until then.
    private var _isInDocumentsSeizedContext: Boolean? = null

    init {
        towedParkName.value = towedPark
    }

    // Sets loading, then fetches the removal with its notice, offence and request collections. On
    // success the offence-dependent requests run only when an offence id is known. With neither a
    // response id nor an earlier id, showChangeVehicleData becomes false and no defendant, guide
    // or notification request is made.
    fun getVehicleData() {
        _vehicleData.value = Resource.loading(null)
        _removalRepository.getById(
            _entityId,
            _removalId,
            FILL_COLLECTIONS_VEHICLE_DATA
        ).subscribe(object : ApiObserver<Removal>() {
            override fun onNext(response: Removal) {
                // The removal's offence is the one its documents are printed for, also when the
                // screen was opened without its id. Kept before vehicleData, whose observer asks for
                // them.
                response.offenceId?.let { _offenceId = it }
                vehicleData.value = Resource.success(response)
                // Both conditions are needed: a REMOVED removal without a towedParkId leaves the
                // document requests enabled.
                vehicleInTowPark = response.vehicleRemovalStateId == VehicleRemovalState.REMOVED.stateId && response.towedParkId != null
                ongoingRemoval = response.vehicleRemovalStateId == VehicleRemovalState.ONGOING.stateId
                towedVehicleId = response.towedVehicleId ?: 0
                // The blocked-removal document is requested only for removals that carry a blocked
                // vehicle id.
                response.blockedVehicleId?.let {
                    getBlockedVehicleOffenceBlockedRemovalDocument(it)
                }
                if (response.offenceId == null && _offenceId == 0) {

                    showChangeVehicleData.postValue(false)
                } else {
                    // _offenceId was just replaced by any non-null response id, so this argument
                    // always equals _offenceId here.
                    getPresentationGuides(response.offenceId ?: _offenceId)
                    getOffenceNotification(response.offenceId ?: _offenceId)
                    showChangeVehicleData.postValue(true)
                    getDefendantData(response.offenceId ?: _offenceId)
                }
                // For an ongoing removal with towedVehicleId 17, the value 17 is posted. With no
                // towed vehicle, 0 is posted.
                if (ongoingRemoval) {
                    showCaptureParkEntryPhotosFab.postValue(towedVehicleId)
                }
            }

            // The blocked-removal list is cleared here without calling updateAllDocumentsList, so
            // _allDocumentsPDF keeps its entries until the next rebuild.
            override fun onError(t: Throwable) {
                vehicleData.value = Resource.error(t.message, null)
                showOffenceBlockedRemovalDocumentButton.postValue(false)
                _offenceBlockedRemovalDocumentUrl.clear()
            }
        })
    }

    // Loading is set before the id check, so with offence id 0 defendantData stays in loading and
    // no request goes out. Success carries the first defendant, or null when the list is missing
    // or empty. The edit fab is posted only for a non-null defendant.
    fun getDefendantData(offenceId: Int = _offenceId) {
        defendantData.value = Resource.loading(null)
        if (offenceId == 0) return
        _offenceRepository.getDefendantByOffence(_entityId, offenceId, FILL_COLLECTIONS_DEFENDANT)
            ?.subscribe(object : ApiObserver<PaginationResponse<DefendantData>>() {
                override fun onNext(response: PaginationResponse<DefendantData>?) {
                    val defendant = if (response != null && response.items != null)
                        response.items.firstOrNull() else null

                    if (defendant != null) {
                        showChangeDefendantDataFabObserver.postValue(Pair(true, offenceId))
                    }
                    defendantData.value = Resource.success(defendant)
                }

                override fun onError(t: Throwable) {
                    defendantData.value = Resource.error(t.message, null)
                }
            })
    }

    // Fetches the identification documents of clientId into documentList, using the caller's fill
    // collections.
    fun getDefendantDocuments(clientId: Int, fillCollections: String) {
        documentList.value = Resource.loading(null)
        _identificationRepository.getAll(
            _entityId,
            clientId,
            fillCollections
        )
            ?.subscribe(object : ApiObserver<PaginationResponse<IdentificationDocument>>() {
                override fun onNext(response: PaginationResponse<IdentificationDocument>) {
                    documentList.value = Resource.success(response)
                }

                override fun onError(t: Throwable) {
                    // The error state is set only when throwApiExceptions throws an Exception for
                    // t. If it returns normally, documentList stays in loading.
                    try {
                        throwApiExceptions(t)
                    } catch (e: Exception) {
                        documentList.value = Resource.error(t.message, null)
                    }
                }
            })
    }

    // Rebuilds the invoice list from the blocked vehicle's details. It first takes every payment
    // of every offence, named by its transaction type description, then every removal payment,
    // named by its fee type. Both lists are cleared and the combined list rebuilt first, so the
    // buttons drop stale invoices before any new one arrives. With openDocument true, each invoice
    // prints separately as it is added.
    fun getBlockedInvoice(blockedVehicleId: Int, openDocument: Boolean?) {
        if (vehicleInTowPark)
            return
        _invoicePDFURL.clear()
        _invoiceData.clear()
        updateAllDocumentsList()
        showLoading.postValue(true)
        _blockedVehiclesRepository.getDetailsById(_entityId, blockedVehicleId, "offence,payment,vehicleFeeType")
            ?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                override fun onNext(response: BlockedVehicleDetails) {
                    // Loading is cleared here, but each invoice that has to be generated raises it
                    // again in generateInvoice.
                    showLoading.postValue(false)
                    if (response.offences.isNotEmpty()) {
                        for (offence in response.offences) {
                            if (offence.payments != null && offence.payments.isNotEmpty()) {
                                for (payments in offence.payments) {
                                    payments.payment?.let { payment ->
                                        addOrGenerateInvoice(payment, payment.transactionType.description, openDocument)
                                    }
                                }
                            }
                        }
                    }
                    if (response.vehicleRemovalPayments.isNotEmpty()) {
                        for (payments in response.vehicleRemovalPayments) {
                            addOrGenerateInvoice(payments.payment, payments.vehicleFeeType.name, openDocument)
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    showLoading.postValue(false)
                }
            })
    }

    // Uses the offence's stored attachment when there is one. Otherwise, and on any request error,
    // it falls back to generateDocument, which clears _offencePDF again and manages loading and
    // the error dialog itself.
    fun getOffenceDocument(openDocument: Boolean?) {
        if (_offenceId == 0 || vehicleInTowPark)
            return
        showLoading.postValue(true)
        _offencePDF.clear()
        _offenceRepository
            .getDetails(_entityId, _offenceId, FILL_COLLECTIONS_OFFENCE)
            ?.subscribe(object : ApiObserver<Offence>() {
                override fun onNext(offence: Offence?) {
                    if (offence?.attachment != null) {
                        _offencePDF.add(offence.attachment.path)
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        if (openDocument == true) {
                            print(_offencePDF, FILE_NAME_OFFENCE)
                        }
                    } else {
                        updateAllDocumentsList()
                        generateDocument(_offenceId, openDocument)
                    }
                }

                override fun onError(t: Throwable) {
                    updateAllDocumentsList()
                    generateDocument(_offenceId, openDocument)
                }
            })
    }

    // On success the path is appended without clearing the list first; only the error path clears
    // it. A guide without an attachment changes nothing, and the fab is not posted.
    private fun getPresentationGuides(offenceId: Int) {
        _offenceRepository.getPresentationGuide(_entityId, offenceId, FILL_COLLECTIONS_PRESENTATION_GUIDE)
            ?.subscribe(object : ApiObserver<PaginationResponse<PresentationGuidesResponse>>() {
                override fun onNext(response: PaginationResponse<PresentationGuidesResponse>) {
                    val presentationGuide = response.items.firstOrNull()
                    if (presentationGuide != null) {
                        presentationGuide.attachment?.let { attachment ->
                            _presentationGuideDocumentUrl.add(attachment.path)
                            updateAllDocumentsList()
                            showPresentationGuideFab.postValue(true)
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    _presentationGuideDocumentUrl.clear()
                    updateAllDocumentsList()
                    showPresentationGuideFab.postValue(false)
                }
            }
            )
    }

    // Only the first notification is used, and its attachment decides hideOffenceDocument. With a
    // path, the notification replaces the offence document; without one, the offence document is
    // shown again. An empty page leaves the flag and the list as they were.
    private fun getOffenceNotification(offenceId: Int) {
        _offenceRepository.getOffenceNotifications(_entityId, offenceId, FILL_COLLECTIONS_NOTIFICATION)
            ?.subscribe(object : ApiObserver<PaginationResponse<OffenceNotification>>() {
                override fun onNext(response: PaginationResponse<OffenceNotification>) {
                    val notification = response.items.firstOrNull()
                    if (notification != null) {
                        val attachmentPath = notification.offenceNotificationAttachment?.path
                        _offenceNotificationDocumentUrl.clear()
                        if (attachmentPath != null) {
                            _offenceNotificationDocumentUrl.add(attachmentPath)
                        }
                        // This is set after filling the list and before the rebuild, because
                        // updateAllDocumentsList clears the notification list whenever the flag is
                        // false.
                        hideOffenceDocument = attachmentPath != null
                        updateAllDocumentsList()
                    }
                }

                override fun onError(t: Throwable) {
                    _offenceNotificationDocumentUrl.clear()
                    hideOffenceDocument = false
                    updateAllDocumentsList()
                }
            }
            )
    }

    // Works in two steps. The offence details are fetched first, and the replacement guide is
    // requested only when the offence exists and is not PAID. A paid or missing offence, a null
    // guide or a failed guide request posts the dialog error, and the last two also empty the
    // guide list.
    fun getOffenceDocumentReplacementGuide(openDocument: Boolean?) {
        if (_offenceId == 0 || vehicleInTowPark)
            return
        showLoading.postValue(true)
        _offenceRepository
            .getDetails(_entityId, _offenceId, FILL_COLLECTIONS_OFFENCE)
            ?.subscribe(object : ApiObserver<Offence>() {
                override fun onNext(offence: Offence?) {
                    if (offence != null && offence.stateId != OffenceState.PAID.id) {
                        _seizedDocumentRepository
                            .getReplacementGuide(_entityId, _offenceId)
                            ?.subscribe(object : ApiObserver<DocumentReplacementGuide>() {

                                override fun onNext(documentReplacementGuide: DocumentReplacementGuide?) {
                                    showLoading.postValue(false)
                                    if (documentReplacementGuide == null) {
                                        showReplacementDocumentDialogError.postValue(true)
                                    } else {
                                        _documentReplacementGuidePDF.clear()
                                        _documentReplacementGuidePDF.add(documentReplacementGuide.url)
                                        updateAllDocumentsList()
                                        if (openDocument == true) {
                                            print(
                                                _documentReplacementGuidePDF,
                                                FILE_NAME_REPLACEMENT_GUIDE
                                            )
                                        }
                                    }
                                }

                                override fun onError(t: Throwable) {
                                    super.onError(t)
                                    Log.d(
                                        TAG,
                                        "Error getting Replacement Guide for offenceId $_offenceId"
                                    )
                                    showReplacementDocumentDialogError.postValue(true)
                                    showLoading.postValue(false)
                                    _documentReplacementGuidePDF.clear()
                                    updateAllDocumentsList()
                                }
                            })
                    } else {
                        Log.d(
                            TAG, "Error offenceId $_offenceId" +
                                    " not in state not Paid"
                        )
                        showLoading.postValue(false)
                        showReplacementDocumentDialogError.postValue(true)
                        _documentReplacementGuidePDF.clear()
                        updateAllDocumentsList()
                    }
                }

                // A failure of the details request clears the list but posts no dialog error,
                // unlike the failures inside.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    Log.d(
                        TAG,
                        "Error getting OffenceDetails for offenceId $_offenceId"
                    )
                    showLoading.postValue(false)
                    _documentReplacementGuidePDF.clear()
                    updateAllDocumentsList()
                }
            })
    }

    // Prints the cached offence document if one is held. Otherwise it fetches the document with
    // openDocument true, so it prints once it arrives.
    fun printOffence() {
        if (_offencePDF.isNotEmpty())
            print(_offencePDF, FILE_NAME_OFFENCE)
        else
            getOffenceDocument(true)
    }

    // Same pattern as printOffence: cached guide if present, otherwise fetch and print on arrival.
    fun printReplacementDocument() {
        if (_documentReplacementGuidePDF.isNotEmpty()) {
            print(_documentReplacementGuidePDF, FILE_NAME_REPLACEMENT_GUIDE)
        } else {
            getOffenceDocumentReplacementGuide(true)
        }
    }

    // number indexes _invoicePDFURL and must lie within it, since the list access throws
    // otherwise. Without cached URLs, invoices are fetched from the offence payments rather than
    // from the blocked vehicle, and each one prints as it arrives.
    fun printInvoice(number: Int? = null) {
        if (_invoicePDFURL.isNotEmpty()) {
            if (number != null) {
                print(arrayListOf(_invoicePDFURL[number]), FILE_NAME_INVOICE)
            } else {
                print(_invoicePDFURL, FILE_NAME_INVOICE)
            }
        } else {
            getOffenceInvoice(true)
        }
    }

    // Prints whatever is held. With an empty list, print only toggles loading and leaves
    // fileToPrint unchanged.
    fun printPresentationGuide() {
        print(_presentationGuideDocumentUrl, FILE_NAME_PRESENTATION_GUIDE)
    }

    fun printOffenceNotification() {
        print(_offenceNotificationDocumentUrl, FILE_NAME_OFFENCE_NOTIFICATION)
    }

    // Does nothing when no document has been collected. There is no fallback fetch here.
    fun printAllDocuments() {
        if (_allDocumentsPDF.isNotEmpty()) {
            print(
                _allDocumentsPDF,
                FILE_NAME_ALL_DOCUMENTS
            )
        }
    }

    // Replaces _offencePDF with a freshly generated document. A null document, a blank URL or a
    // failure posts showOffenceDialogError and leaves the list empty.
    private fun generateDocument(offenceId: Int, openDocument: Boolean?) {
        if (vehicleInTowPark)
            return
        showLoading.postValue(true)
        _offencePDF.clear()
        _offenceRepository.generateDocument(_entityId, offenceId)
            ?.subscribe(object : ApiObserver<DocumentOffence>() {
                override fun onNext(document: DocumentOffence?) {
                    if (document != null && !document.url.isNullOrBlank()) {
                        _offencePDF.add(document.url)
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        if (openDocument == true) {
                            print(_offencePDF, FILE_NAME_OFFENCE)
                        }
                    } else {
                        showOffenceDialogError.postValue(true)
                        showLoading.postValue(false)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    Log.d(TAG, "Failed to generate document for offenceId $offenceId")
                    showLoading.postValue(false)
                    showOffenceDialogError.postValue(true)
                }
            })
    }

    // A payment that already has an invoice URL is added directly. Otherwise the invoice is first
    // generated from the payment id.
    private fun addOrGenerateInvoice(payment: Payment, invoiceName: String?, openDocument: Boolean?) {
        if (vehicleInTowPark)
            return
        if (payment.invoiceUrl.isNullOrBlank()) {
            generateInvoice(payment.id, invoiceName, openDocument)
        } else {
            addInvoice(payment.invoiceUrl, invoiceName, openDocument)
        }
    }

    private fun generateInvoice(paymentId: Int, invoiceName: String?, openDocument: Boolean?) {
        if (vehicleInTowPark)
            return
        showLoading.postValue(true)
        _paymentRepository.getInvoiceDocument(_entityId, paymentId)
            ?.subscribe(object : ApiObserver<DocumentInvoice>() {
                override fun onNext(document: DocumentInvoice?) {
                    if (document != null && !document.url.isNullOrBlank()) {
                        addInvoice(document.url, invoiceName, openDocument)
                        showLoading.postValue(false)
                    } else {
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        showInvoiceDialogError.postValue(true)
                    }
                }

                // PaymentNotAvailableToGenerateInvoiceException is caught first and handled
                // quietly, with no dialog. Any other ApiException posts showInvoiceDialogError.
                // Which exception arrives depends on throwApiExceptions.
                override fun onError(t: Throwable) {
                    try {
                        throwApiExceptions(t)
                    } catch (e: PaymentNotAvailableToGenerateInvoiceException) {
                        Log.d(TAG, "Payment not available to generate invoice for paymentId $paymentId")
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                    } catch (e: ApiException) {
                        super.onError(t)
                        Log.d(TAG, "Failed to generate invoice for paymentId $paymentId")
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        showInvoiceDialogError.postValue(true)
                    }
                }
            })
    }

    // Collects invoices from the offence's payments. Only items with an offencePayment, in the
    // paid state and at one of the two external fine stage types, count. Each such item sets
    // foundInvoice even when it holds no payment data: a paid external fine item with a null
    // payment sets the flag but adds nothing. Only _invoicePDFURL is cleared here, not
    // _invoiceData.
    private fun getOffenceInvoice(openDocument: Boolean?) {
        if (_offenceId == 0 || vehicleInTowPark)
            return
        _invoicePDFURL.clear()
        updateAllDocumentsList()
        showLoading.postValue(true)
        _offenceRepository
            .getPayment(_entityId, _offenceId, FILL_COLLECTIONS_INVOICE)
            ?.subscribe(object : ApiObserver<PaginationResponse<OffencePayment>>() {
                override fun onNext(response: PaginationResponse<OffencePayment>?) {
                    if (response != null && response.items != null && response.items.isNotEmpty()) {
                        var foundInvoice = false
                        showLoading.postValue(false)
                        for (payment in response.items) {
                            if (payment?.offencePayment != null &&
                                payment.offencePaymentStageTypeId != null &&
                                payment.offencePaymentStateId != null &&
                                payment.offencePaymentStateId == OFFENCE_PAYMENT_STATE_PAID &&
                                (payment.offencePaymentStageTypeId == OffencePaymentStageType.EXTERNAL_FINE_PAYMENT.offencePaymentStageTypeId ||
                                        payment.offencePaymentStageTypeId == OffencePaymentStageType.EXTERNAL_VOLUNTARY_FINE_PAYMENT.offencePaymentStageTypeId)
                            ) {
                                payment.offencePayment?.payment?.let { paymentData ->
                                    addOrGenerateInvoice(paymentData, paymentData.transactionType.description, openDocument)
                                }
                                foundInvoice = true
                            }
                        }
                        if (!foundInvoice) {
                            showInvoiceDialogError.postValue(true)
                        }
                    } else {
                        Log.d(TAG, "Error no payments for offence $_offenceId ")
                        showLoading.postValue(false)
                        showInvoiceDialogError.postValue(true)
                        _invoicePDFURL.clear()
                        updateAllDocumentsList()
                    }
                }

                override fun onError(t: Throwable) {
                    Log.d(TAG, "Error getting payments for offence $_offenceId ")
                    showLoading.postValue(false)
                    showInvoiceDialogError.postValue(true)
                    _invoicePDFURL.clear()
                    updateAllDocumentsList()
                }
            })
    }

    // Recomputes every button from the current lists and flags, and runs after every list change
    // because updateAllDocumentsList calls it. During an ongoing removal it returns before any
    // change, so the buttons keep their previous values. It writes with value, so it needs the
    // main thread.
    private fun setFabVisibility() {

        showLoading.postValue(true)
        if (ongoingRemoval) {
            showLoading.postValue(false)
            return
        }

        // Example: a notification with an attachment, with the vehicle outside the tow park, gives
        // the offence button false and the notification fab true.
        showOffenceButton.value = !vehicleInTowPark && !hideOffenceDocument
        showOffenceNotificationFab.value = hideOffenceDocument
        showReplacementDocumentButton.value =
            _isInDocumentsSeizedContext == true && !vehicleInTowPark
        // In the tow park the invoice buttons are left as last published rather than emptied.
        if (!vehicleInTowPark) showInvoiceButtons.value = _invoiceData
        // The notification count is not passed in, so a notification counts toward the total but
        // matches no kind. A total of 2 from one invoice and one notification therefore shows the
        // button.
        showAllDocumentsButton.value =
            !hasOnlyOneDocumentType(
                _allDocumentsPDF.size,
                _documentReplacementGuidePDF.size,
                _offencePDF.size,
                _invoicePDFURL.size,
                _offenceBlockedRemovalDocumentUrl.size,
                _presentationGuideDocumentUrl.size
            ) &&
                    !vehicleInTowPark

        showLoading.postValue(false)
    }

    // The combined list is built in this order: replacement guide, offence document or
    // notification, invoices, blocked-removal document, presentation guide. The kind not shown is
    // also cleared at its source; with hideOffenceDocument true, _offencePDF is emptied, so a
    // later printOffence fetches again.
    internal fun updateAllDocumentsList() {
        _allDocumentsPDF.clear()
        _allDocumentsPDF.addAll(_documentReplacementGuidePDF)
        // The offence notification, when present, takes the place of the offence document
        if (!hideOffenceDocument) {
            _allDocumentsPDF.addAll(_offencePDF)
            _offenceNotificationDocumentUrl.clear()
        } else {
            _allDocumentsPDF.addAll(_offenceNotificationDocumentUrl)
            _offencePDF.clear()
        }
        _allDocumentsPDF.addAll(_invoicePDFURL)
        _allDocumentsPDF.addAll(_offenceBlockedRemovalDocumentUrl)
        _allDocumentsPDF.addAll(_presentationGuideDocumentUrl)
        setFabVisibility()
    }

    // Returns true when the combined total equals the count of one kind and all other kinds are 0.
    // Total 2 with invoice 2 and the rest 0 gives true and hides the all-documents button; total 3
    // with offence 1 and invoice 2 gives false. All zeros also gives true, so an empty list hides
    // the button.
    private fun hasOnlyOneDocumentType(
        allDocuments: Int,
        replacementGuide: Int,
        offence: Int,
        invoice: Int,
        offenceBlockedRemoval: Int,
        assignPresentationGuide: Int
    ): Boolean {
        return listOf(
            allDocuments == replacementGuide && offence == 0 && invoice == 0 && offenceBlockedRemoval == 0 && assignPresentationGuide == 0,
            allDocuments == offence && replacementGuide == 0 && invoice == 0 && offenceBlockedRemoval == 0 && assignPresentationGuide == 0,
            allDocuments == invoice && offence == 0 && replacementGuide == 0 && offenceBlockedRemoval == 0 && assignPresentationGuide == 0,
            allDocuments == offenceBlockedRemoval && offence == 0 && replacementGuide == 0 && invoice == 0 && assignPresentationGuide == 0,
            allDocuments == assignPresentationGuide && offence == 0 && replacementGuide == 0 && invoice == 0 && offenceBlockedRemoval == 0
        ).any { it }
    }

    // The RemovalInvoice index is the list size before adding, so the first invoice gets 0. When
    // printing right away, the name carries the count after adding: the second invoice prints as
    // print_file_invoice_2, which print turns into print_file_invoice_2_1.pdf.
    private fun addInvoice(invoice: String, invoiceName: String?, openDocument: Boolean?) {
        _invoicePDFURL.add(invoice)
        _invoiceData.add(RemovalInvoice(_invoiceData.size, invoiceName ?: "", true))
        updateAllDocumentsList()
        if (openDocument == true) {
            print(arrayListOf(invoice), "${FILE_NAME_INVOICE}_${_invoicePDFURL.size}")
        }
    }

    // Does not refresh the buttons itself; the new value takes effect at the next
    // updateAllDocumentsList.
    fun updateIsInDocumentsSeizedContext(currentContext: Boolean?) {
        _isInDocumentsSeizedContext = currentContext
    }

    fun printOffenceBlockedRemovalDocument() {
        print(_offenceBlockedRemovalDocumentUrl, FILE_NAME_OFFENCE_BLOCKED_REMOVAL_DOCUMENT)
    }

    // Downloads each URL to cacheDir/<fileName>_<n>.pdf, with n counting from 1, and publishes the
    // local paths in fileToPrint. Each file is checked right after download returns, so only a
    // file present at that moment is queued. fileToPrint is set with value, so this needs the main
    // thread.
    internal fun print(link: ArrayList<String>, fileName: String) {
        showLoading.postValue(true)
        val context = getApplication<Application>().applicationContext
        val cacheDir = context.cacheDir
        val urlsToPrint = arrayListOf<String>()

        link.forEachIndexed { index, url ->
            val oldFile = File(cacheDir.absolutePath + "/" + "${fileName}_${index + 1}" + ".pdf")
            // Any earlier copy is deleted first. If deletion fails, the file still exists and this
            // URL is skipped: it is neither downloaded nor queued.
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    Log.d(TAG, "Old File Deleted from cache directory")
                } else {
                    Log.d(TAG, "Old File NOT Deleted from cache directory")
                }
            }

            if (!oldFile.exists())
                try {
                    FileDownloadHelper.download(
                        url, cacheDir.absolutePath + "/" + "${fileName}_${index + 1}" + ".pdf"
                    )
                    val fileExists =
                        File(cacheDir.absolutePath + "/" + "${fileName}_${index + 1}" + ".pdf").exists()
                    if (fileExists) {
                        urlsToPrint.add(
                            cacheDir.absolutePath + "/" + "${fileName}_${index + 1}" + ".pdf"
                        )
                    }
                } catch (e: Exception) {
                    // A failed download skips only this URL; the loop goes on with the rest.
                    Log.d(TAG, "Problem downloading the File")
                    showLoading.postValue(false)
                }
        }
        showLoading.postValue(false)
        // When no file was produced, fileToPrint keeps its previous value, so observers get no new
        // event.
        if (urlsToPrint.isNotEmpty())
            fileToPrint.value = urlsToPrint
    }

    // Clears the list before the request, so a failure leaves no blocked-removal document. Success
    // adds the attachment path and shows the button.
    private fun getBlockedVehicleOffenceBlockedRemovalDocument(blockedVehicleId: Int) {
        _offenceBlockedRemovalDocumentUrl.clear()
        _blockedVehiclesRepository.getOffenceBlockedRemovalDocument(_entityId, blockedVehicleId, FILL_COLLECTIONS_OBR)
            ?.subscribe(object : ApiObserver<OffenceBlockedRemoval>() {
                override fun onNext(response: OffenceBlockedRemoval) {
                    _offenceBlockedRemovalDocumentUrl.add(response.attachment.path)
                    showOffenceBlockedRemovalDocumentButton.postValue(true)
                    updateAllDocumentsList()
                }

                override fun onError(t: Throwable) {
                    showOffenceBlockedRemovalDocumentButton.postValue(false)
                    updateAllDocumentsList()
                }
            })
    }
}
