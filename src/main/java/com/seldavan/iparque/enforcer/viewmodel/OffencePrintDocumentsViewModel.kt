/*
 * Fetches or generates an offence's PDF documents (the offence notice, a replacement guide and
 * payment invoices), keeps their URLs in per-type lists, and downloads them into the cache
 * directory so a screen can print them. Each get* method calls a repository, stores the returned
 * URL or falls back to a generation call, then rebuilds the combined list through
 * updateAllDocumentsList, which in turn recomputes every button's visibility in setFabVisibility.
 * The print* methods reuse URLs already collected and otherwise run the matching get* method with
 * openDocument set to true. The result flows to observers as the list of local file paths in
 * fileToPrint, and errors flow out through the per-document dialog flags.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.seldavan.iparque.enforcer.data.RemovalInvoice
import com.seldavan.iparque.enforcer.enums.OffenceState
import com.seldavan.iparque.enforcer.helpers.FileDownloadHelper
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IPaymentRepository
import com.seldavan.iparque.enforcer.repository.ISeizedRepository
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.exceptions.ApiException
import com.seldavan.sdk.iparque.exceptions.PaymentNotAvailableToGenerateInvoiceException
import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice
import com.seldavan.sdk.iparque.models.enforcement.DocumentOffence
import com.seldavan.sdk.iparque.models.enforcement.DocumentReplacementGuide
import com.seldavan.sdk.iparque.models.enforcement.Offence
import com.seldavan.sdk.iparque.models.enforcement.OffencePayment
import com.seldavan.sdk.iparque.models.enforcement.Payment
import com.seldavan.sdk.iparque.responses.PaginationResponse
import java.io.File

/**
 * A null _isInDocumentsSeizedContext is treated as false when deciding whether the replacement
 * guide button shows.
 */
class OffencePrintDocumentsViewModel(
    application: Application,
    private val _offenceRepository: IOffenceRepository,
    private val _seizedDocumentRepository: ISeizedRepository,
    private val _paymentRepository: IPaymentRepository,
    private val _entityId: Int,
    internal val _offenceId: Int,
    private var _isInDocumentsSeizedContext: Boolean?
) : AndroidViewModel(application) {

    /**
     * Receives local cache paths only after at least one download produced a file on disk.
     */
    var fileToPrint = MutableLiveData<ArrayList<String>>()
    val showOffenceButton = MutableLiveData<Boolean>()
    val showInvoiceButton = MutableLiveData<Boolean>()
    val showReplacementDocumentButton = MutableLiveData<Boolean>()
    /**
     * Holds the same list object as _invoiceData, one entry per invoice added so far.
     */
    val showInvoiceButtons = MutableLiveData<ArrayList<RemovalInvoice>>()
    val showAllDocumentsButton = MutableLiveData<Boolean>()
    val showOffenceDialogError = MutableLiveData<Boolean>()
    val showReplacementDocumentDialogError = MutableLiveData<Boolean>()
    val showInvoiceDialogError = MutableLiveData<Boolean>()
    val showLoading = MutableLiveData<Boolean>()

    /**
     * Per-type URL lists; _allDocumentsPDF is always rebuilt from the other three by
     * updateAllDocumentsList rather than edited directly.
     */
    private var _offencePDF = arrayListOf<String>()
    internal var _documentReplacementGuidePDF = arrayListOf<String>()
    private var _invoicePDFURL = arrayListOf<String>()
    private var _invoiceData = arrayListOf<RemovalInvoice>()
    private var _allDocumentsPDF = arrayListOf<String>()

    /**
     * Uses the offence's stored attachment path when the details call returns one; a null offence,
     * a missing attachment or a failed call all fall back to generateDocument with the same
     * openDocument flag.
     */
    fun getOffenceDocument(openDocument: Boolean?) {
        showLoading.postValue(true)
        _offenceRepository.getDetails(_entityId, _offenceId, FILL_COLLECTIONS_OFFENCE)
            ?.subscribe(object : ApiObserver<Offence>() {
                override fun onNext(offence: Offence?) {
                    offence?.attachment?.let { attachment ->
                        _offencePDF.add(attachment.path)
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        if (openDocument != null && openDocument) {
                            print(
                                link = _offencePDF,
                                fileName = FILE_NAME_OFFENCE
                            )
                        }
                    } ?: run {
                        _offencePDF.clear()
                        updateAllDocumentsList()
                        generateDocument(_offenceId, openDocument)
                    }

                }

                override fun onError(e: Throwable) {
                    _offencePDF.clear()
                    updateAllDocumentsList()
                    generateDocument(_offenceId, openDocument)
                }
            })
    }

    fun getOffenceDocumentReplacementGuide(openDocument: Boolean?) {
        showLoading.postValue(true)
        _offenceRepository.getDetails(_entityId, _offenceId, FILL_COLLECTIONS_OFFENCE)
            ?.subscribe(object : ApiObserver<Offence>() {
                override fun onNext(offence: Offence?) {
                    // The guide is requested only when the state is known and is not PAID; a null
                    // offence or null state also takes the error branch.
                    if (offence?.stateId != null && offence.stateId != OffenceState.PAID.id) {
                        _seizedDocumentRepository.getReplacementGuide(_entityId, _offenceId)
                            ?.subscribe(object : ApiObserver<DocumentReplacementGuide>() {
                                override fun onNext(documentReplacementGuide: DocumentReplacementGuide?) {
                                    showLoading.postValue(false)
                                    documentReplacementGuide?.let { offenceReplacementGuide ->
                                        _documentReplacementGuidePDF.clear()
                                        _documentReplacementGuidePDF.add(offenceReplacementGuide.url)
                                        updateAllDocumentsList()
                                        if (openDocument!=null && openDocument) {
                                            print(_documentReplacementGuidePDF, FILE_NAME_REPLACEMENT_GUIDE)
                                        }
                                    } ?: run {
                                        showReplacementDocumentDialogError.postValue(true)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    Log.d(TAG, "Error getting Replacement Guide for offenceId $_offenceId")
                                    showReplacementDocumentDialogError.postValue(true)
                                    showLoading.postValue(false)
                                    _documentReplacementGuidePDF.clear()
                                    updateAllDocumentsList()
                                }
                            })
                    } else {
                        Log.d(TAG, "Error offenceId $_offenceId not in state not Paid")
                        showLoading.postValue(false)
                        showReplacementDocumentDialogError.postValue(true)
                        _documentReplacementGuidePDF.clear()
                        updateAllDocumentsList()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.d(TAG, "Error getting OffenceDetails for offenceId $_offenceId")
                    showLoading.postValue(false)
                    _documentReplacementGuidePDF.clear()
                    updateAllDocumentsList()
                }
            })
    }

    /**
     * The invoice URLs are cleared before the request, so the combined list drops old invoices
     * while the payments load.
     */
    fun getOffenceInvoice(openDocument: Boolean?) {
        _invoicePDFURL.clear()
        updateAllDocumentsList()
        showLoading.postValue(true)
        _offenceRepository.getPayment(_entityId, _offenceId, FILL_COLLECTIONS_INVOICE)
            ?.subscribe(object : ApiObserver<PaginationResponse<OffencePayment>>() {
                override fun onNext(offencePaymentList: PaginationResponse<OffencePayment>?) {
                    var invoiceAvailable = false
                    if (offencePaymentList != null && !offencePaymentList.items.isNullOrEmpty()) {
                        showLoading.postValue(false)

                        // Each payment with a usable link is added at once; one without a link
                        // starts its own generation request, so invoices can arrive in a different
                        // order than the payments.
                        offencePaymentList.items.forEach { offencePayment ->
                            offencePayment?.let { payment ->
                                payment.offencePayment?.let { attachOfOffencePayment ->
                                    attachOfOffencePayment.payment?.let { paymentAttach ->
                                        addOrGenerateInvoice(
                                            payment = paymentAttach,
                                            invoiceName = paymentAttach.transactionType.description,
                                            openDocument = openDocument
                                        )
                                    }
                                    // The flag is set once an item has an offencePayment, even
                                    // when that item has no payment. The check below runs after
                                    // every item, so the error posts only when none has one.
                                    invoiceAvailable = true
                                }

                            }
                        }
                        if (!invoiceAvailable) {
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

                override fun onError(e: Throwable) {
                    Log.d(TAG, "Error getting payments for offence $_offenceId ")
                    showLoading.postValue(false)
                    showInvoiceDialogError.postValue(true)
                    _invoicePDFURL.clear()
                    updateAllDocumentsList()
                }
            })
    }

    /**
     * Reuses the collected URL when there is one; otherwise fetches it with openDocument true so
     * printing follows the fetch.
     */
    fun printOffence() {
        if (_offencePDF.isNotEmpty()){
            print(_offencePDF, FILE_NAME_OFFENCE)
        } else {
            getOffenceDocument(true)
        }
    }

    fun printReplacementDocument() {
        if (_documentReplacementGuidePDF.isNotEmpty()){
            print(_documentReplacementGuidePDF, FILE_NAME_REPLACEMENT_GUIDE)
        } else {
            getOffenceDocumentReplacementGuide(true)
        }
    }

    fun printInvoice() {
        if (_invoicePDFURL.isNotEmpty()){
            print(_invoicePDFURL, FILE_NAME_INVOICE)
        } else {
            getOffenceInvoice(true)
        }
    }

    /**
     * Does nothing when the combined list is empty, since it has no fetch of its own; it depends
     * on earlier get* calls having filled the per-type lists.
     */
    fun printAllDocuments() {
        if (_allDocumentsPDF.isNotEmpty()){
            print(_allDocumentsPDF, FILE_NAME_ALL_DOCUMENTS)
        }
    }

    /**
     * A null document or a blank URL counts as failure and shows the offence error dialog, just
     * like an error from the call.
     */
    private fun generateDocument(offenceId: Int, openDocument: Boolean?) {
        showLoading.postValue(true)
        _offenceRepository.generateDocument(_entityId, offenceId)?.subscribe(object : ApiObserver<DocumentOffence>() {
            override fun onNext(document: DocumentOffence?) {
                if (document != null && !document.url.isBlank()) {
                    _offencePDF.add(document.url)
                    updateAllDocumentsList()
                    showLoading.postValue(false)
                    if (openDocument != null && openDocument) {
                        print(link = _offencePDF, fileName = FILE_NAME_OFFENCE)
                    }
                } else {
                    showOffenceDialogError.postValue(true)
                    showLoading.postValue(false)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.d(TAG, "Failed to generate document for offenceId $offenceId")
                showLoading.postValue(false)
                showOffenceDialogError.postValue(true)
            }
        })
    }

    /**
     * The return inside run leaves the whole function, so generateInvoice is reached only when
     * invoiceUrl is null or blank.
     */
    private fun addOrGenerateInvoice(
        payment: Payment,
        invoiceName: String,
        openDocument: Boolean?
    ) {
        payment.invoiceUrl?.run {
            if (payment.invoiceUrl!!.isNotBlank()) {
                addInvoice(payment.invoiceUrl!!, invoiceName, openDocument)
                return
            }
        }
        generateInvoice(paymentId = payment.id, invoiceName = invoiceName, openDocument = openDocument)
    }

    private fun generateInvoice(paymentId: Int, invoiceName: String, openDocument: Boolean?) {
        showLoading.postValue(true)
        _paymentRepository.getInvoiceDocument(_entityId, paymentId)
            ?.subscribe(object : ApiObserver<DocumentInvoice>() {
                override fun onNext(invoiceDocument: DocumentInvoice?) {
                    if (invoiceDocument != null && !invoiceDocument.url.isBlank()) {
                        addInvoice(invoiceDocument.url, invoiceName, openDocument)
                        showLoading.postValue(false)
                        showInvoiceButton.postValue(true)
                    } else {
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        showInvoiceDialogError.postValue(true)
                    }

                }

                // A PaymentNotAvailableToGenerateInvoiceException is handled quietly: invoices are
                // left out of the combined list and the invoice button is hidden, with no error
                // dialog. Any other ApiException shows the invoice error dialog.
                override fun onError(e: Throwable) {
                    try {
                        throwApiExceptions(e)
                    } catch (exception: PaymentNotAvailableToGenerateInvoiceException) {
                        Log.d(TAG, "Payment not available to generate invoice for paymentId $paymentId")
                        updateAllDocumentsList(true)
                        showInvoiceButton.postValue(false)
                        showLoading.postValue(false)
                    } catch (exception: ApiException) {
                        super.onError(e)
                        Log.d(TAG, "Failed to generate invoice for paymentId $paymentId")
                        updateAllDocumentsList()
                        showLoading.postValue(false)
                        showInvoiceDialogError.postValue(true)
                    }
                }
            })
    }

    private fun setFabVisibility() {
        showLoading.postValue(true)

        // The offence button is always shown; whether a document exists is handled when it is
        // printed.
        showOffenceButton.value = true

        // The replacement guide button is only shown in the seized documents context
        showReplacementDocumentButton.value =  _isInDocumentsSeizedContext?.let {
            it
        }?: false

        showInvoiceButtons.value = _invoiceData

        // Since && binds tighter than ||, the button is hidden when every entry in the combined
        // list comes from a single type. With one offence URL and nothing else, the sizes are 1,
        // 1, 0, 0, so the second clause holds and the button is hidden. With one offence and one
        // invoice the combined size is 2, no clause matches, and it shows. An all-empty state
        // matches the first clause and hides the button.
        showAllDocumentsButton.value = !(_allDocumentsPDF.size == _documentReplacementGuidePDF.size && _offencePDF.size==0 && _invoicePDFURL.size==0 ||
                _allDocumentsPDF.size == _offencePDF.size && _documentReplacementGuidePDF.size==0 && _invoicePDFURL.size==0 ||
                _allDocumentsPDF.size == _invoicePDFURL.size && _offencePDF.size==0 && _documentReplacementGuidePDF.size==0)

        showLoading.postValue(false)
    }

    /**
     * Builds the list in the order replacement guide, then offence, then invoices, which sets the
     * page order of the all-documents print. It ends by refreshing every button flag.
     */
    private fun updateAllDocumentsList(forceHideInvoice: Boolean= false) {
        _allDocumentsPDF.clear()
        _allDocumentsPDF.addAll(_documentReplacementGuidePDF)
        _allDocumentsPDF.addAll(_offencePDF)
        if (!forceHideInvoice){
            _allDocumentsPDF.addAll(_invoicePDFURL)
        }
        setFabVisibility()
    }

    /**
     * Each link is saved as fileName_counter.pdf in the app cache, with counter starting at 1. For
     * example, two invoice links become print_file_invoice_1.pdf and print_file_invoice_2.pdf.
     * Reusing these names means every print overwrites the files from the previous print of the
     * same type.
     */
    internal fun print(link: ArrayList<String>, fileName: String) {
        showLoading.postValue(true)
        val cacheDir = getApplication<Application>().applicationContext.cacheDir
        val fileToDownloadList: ArrayList<String> = arrayListOf()
        var counter: Int = 0

        link.forEach { linkItem ->
            counter += 1
            val path = "${cacheDir.absolutePath}/${fileName}_$counter.pdf"
            val oldFile = File(path)
            // A stale file is deleted first so an older download cannot be taken for a fresh one.
            // If the delete fails, the file still exists and this link is skipped entirely.
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    Log.d(TAG, "Old File Deleted from cache directory")
                } else {
                    Log.d(TAG, "Old File NOT Deleted from cache directory")
                }
            }
            if (!oldFile.exists()) {
                try {
                    FileDownloadHelper.download(linkItem, "${cacheDir.absolutePath}/${fileName}_$counter.pdf")
                    // Keep only the files that were actually downloaded
                    if (File("${cacheDir.absolutePath}/${fileName}_$counter.pdf").exists()) {
                        fileToDownloadList.add("${cacheDir.absolutePath}/${fileName}_$counter.pdf")
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "Problem downloading the File")
                    showLoading.postValue(false)
                }
            }
        }

        showLoading.postValue(false)
        if (fileToDownloadList.isNotEmpty()) {
            fileToPrint.value = fileToDownloadList
        }
    }

    private fun addInvoice(
        invoice: String,
        invoiceName: String?,
        openDocument: Boolean?
    ) {
        // With openDocument true, each added invoice prints the whole list collected so far. With
        // two payments, the first print holds one file and the second holds two.
        _invoicePDFURL.add(invoice)

        _invoiceData.add(
            RemovalInvoice(
                id = _invoiceData.size,
                name = invoiceName ?: "",
                show = true
            )
        )
        updateAllDocumentsList()
        if (openDocument != null && openDocument) {
            print(link = _invoicePDFURL, fileName = FILE_NAME_INVOICE)
        }
    }

    companion object {
        /**
         * These are passed as the collections argument of the details and payment calls; the
         * offence value asks for the attachment that getOffenceDocument reads.
         */
        private const val FILL_COLLECTIONS_OFFENCE = "attachment"
        private const val FILL_COLLECTIONS_INVOICE = "offencePayment"
        const val BLOCKED_VEHICLE_FILL_COLLECTIONS = "offence,payment,vehicleFeeType"
        private const val IGEST = "igest"
        private const val TAG = "OffencePrintViewModel"
        private const val FILE_NAME_OFFENCE = "print_file_offence"
        private const val FILE_NAME_REPLACEMENT_GUIDE = "print_file_replacement_guide.pdf"
        private const val FILE_NAME_INVOICE = "print_file_invoice"
        private const val FILE_NAME_ALL_DOCUMENTS = "print_file_all_documents"
    }

}
