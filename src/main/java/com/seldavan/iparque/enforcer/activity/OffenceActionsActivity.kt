/*
 * Shows the print options for one offence and lets the enforcer print its documents or move on to
 * the next spot. onCreate reads the offence id and an optional seized-documents flag from the
 * intent, builds the view model with them, and asks it to fetch the offence document plus the
 * invoice, the replacement guide, or both. After that, the view model's LiveData drives the
 * screen: observers toggle the buttons and the loader, raise error dialogs and send lists of file
 * paths to the print service. The continue button either completes the street through
 * CompleteStreetTask, whose callback is processResponse, or changes spot and returns to
 * IssueInfractionActivity.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.PdfDocumentAdapter
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.PaymentRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository
import com.seldavan.iparque.enforcer.viewmodel.OffencePrintDocumentsViewModel
import com.seldavan.iparque.enforcer.viewmodel.OffencePrintDocumentsViewModelFactory

class OffenceActionsActivity : EnforcementActivity(), IAsyncTaskCallback {
    /**
     * Offence id taken from the intent in onCreate; it stays 0 when the extra is absent.
     */
    private var _offenceId: Int = 0
    private lateinit var _offencePrintDocumentsViewModel: OffencePrintDocumentsViewModel
    lateinit var toolbar: Toolbar
    private lateinit var _offenceButton: Button
    private lateinit var _invoiceButton: Button
    private lateinit var _replacementDocumentsButton: Button
    private lateinit var _allDocumentsButton: Button
    private lateinit var _continueButton: Button
    private lateinit var _loading: ProgressBar

    companion object {
        /**
         * Log tag used only by the print observer when a print call throws.
         */
        private const val TAG = "OffenceActionsActivity"
        private const val PRINT_JOB = "Enforcer Document"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offence_actions)
        toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        _offenceId = intent.getIntExtra(
            "com.seldavan.iparque.enforcer.OFFENCE_ID",
            0
        )
        // Three possible states: null when the extra is missing, which requests both extra
        // documents below, while true or false requests just one of them.
        val offenceSeizedDocuments: Boolean? = if (intent.hasExtra("com.seldavan.iparque.enforcer.OFFENCE_SEIZED_DOCUMENTS")) {
            intent.getBooleanExtra("com.seldavan.iparque.enforcer.OFFENCE_SEIZED_DOCUMENTS", false)
        } else {
            null
        }

        // The factory receives the id and the flag, so both must be read from the intent before
        // this point; ViewModelProvider hands back the existing instance for this activity if one
        // was already created.
        _offencePrintDocumentsViewModel = ViewModelProvider(
            this,
            OffencePrintDocumentsViewModelFactory(
                application, OffenceRepository(), SeizedRepository(), PaymentRepository(),
                sessionManager.getEntity(), _offenceId, offenceSeizedDocuments)
        )[OffencePrintDocumentsViewModel::class.java]

        // permitAll turns off StrictMode thread checks for this thread, so blocking disk or
        // network calls made on it afterwards are not reported.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // Views are bound before the observers are attached, because every observer writes to one
        // of the lateinit view fields.
        setupUI()
        setupObservers()

        // The offence document is requested in every case; the same false argument is passed to
        // each fetch.
        _offencePrintDocumentsViewModel.getOffenceDocument(false)
        // Example: extra true fetches the offence and the replacement guide, extra false fetches
        // the offence and the invoice, and a missing extra fetches all three.
        if (offenceSeizedDocuments != null) {
            if (offenceSeizedDocuments) {
                _offencePrintDocumentsViewModel.getOffenceDocumentReplacementGuide(false)
            } else {
                _offencePrintDocumentsViewModel.getOffenceInvoice(false)
            }
        } else {
            _offencePrintDocumentsViewModel.getOffenceDocumentReplacementGuide(false)
            _offencePrintDocumentsViewModel.getOffenceInvoice(false)
        }
    }

    private fun setupUI() {
        _loading = findViewById(R.id.loading)
        _offenceButton = findViewById(R.id.offence_button)
        _invoiceButton = findViewById(R.id.invoice_button)
        _replacementDocumentsButton = findViewById(R.id.replacement_documents_button)
        _allDocumentsButton = findViewById(R.id.all_documents_button)
        _continueButton = findViewById(R.id.continue_button)


        _offenceButton.setOnClickListener {
            _offencePrintDocumentsViewModel.printOffence()
        }

        _invoiceButton.setOnClickListener {
            _offencePrintDocumentsViewModel.printInvoice()
        }

        _replacementDocumentsButton.setOnClickListener {
            _offencePrintDocumentsViewModel.printReplacementDocument()
        }

        _allDocumentsButton.setOnClickListener {
            _offencePrintDocumentsViewModel.printAllDocuments()
        }

        // Both branches clear the ticket picture cache first. On the last spot the street is
        // completed asynchronously, with this activity as the callback. Otherwise the enforcement
        // moves to the next spot and goBack reopens IssueInfractionActivity.
        _continueButton.setOnClickListener {
            if (enforcement.isLastSpot()) {
                sessionManager.clearTicketPicturesCache()
                CompleteStreetTask(this, CompleteStreetTaskDataAdapter(enforcement), this).execute()
            } else {
                sessionManager.clearTicketPicturesCache()
                enforcement.changeSpot()
                goBack()
            }
        }
    }

    private fun setupObservers() {
        _offencePrintDocumentsViewModel.fileToPrint.observe(this, printObserver)
        _offencePrintDocumentsViewModel.showOffenceButton.observe(this, showOffenceButtonObserver)
        _offencePrintDocumentsViewModel.showInvoiceButton.observe(this, showInvoiceButtonObserver)
        _offencePrintDocumentsViewModel.showReplacementDocumentButton.observe(this, showReplacementDocumentButtonObserver)
        _offencePrintDocumentsViewModel.showAllDocumentsButton.observe(this, showAllDocumentsButtonObserver)
        _offencePrintDocumentsViewModel.showLoading.observe(this, showLoadingObserver)
        _offencePrintDocumentsViewModel.showOffenceDialogError.observe(this, showOffenceDialogErrorObserver)
        _offencePrintDocumentsViewModel.showReplacementDocumentDialogError.observe(this, showReplacementDocumentDialogErrorObserver)
        _offencePrintDocumentsViewModel.showInvoiceDialogError.observe(this, showInvoiceDialogErrorObserver)
    }

    /**
     * Back press takes the same route as the continue button on a non-last spot, minus the spot
     * change and cache clear, instead of popping the back stack.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        goBack()
    }

    /**
     * Starts IssueInfractionActivity with ENFORCEMENT_CONTINUE set to true and finishes this
     * screen, so it is not left underneath.
     */
    override fun goBack() {
        val intent = Intent(this, IssueInfractionActivity::class.java)
        intent.putExtra("com.seldavan.iparque.enforcer.ENFORCEMENT_CONTINUE", true)
        startActivity(intent)
        finish()
    }

    /**
     * Called by CompleteStreetTask once the street is done; the result string is not read.
     * Enforcement state and the offence cache are cleared before StreetActivity opens, then this
     * screen finishes.
     */
    override fun processResponse(result: String?) {
        enforcement.reset()
        sessionManager.clearOffenceCache(false)
        startActivity(
            Intent(
                this,
                StreetActivity::class.java
            )
        )
        finish()
    }

    /**
     * Each emitted list of paths becomes one print job named PRINT_JOB, rendered by
     * PdfDocumentAdapter with default print attributes. An exception from the print call is only
     * logged, so the user sees no message.
     */
    private val printObserver = Observer<ArrayList<String>> { printFilePath ->
        // Get a PrintManager instance
        val printManager = this.getSystemService(PRINT_SERVICE) as PrintManager
        try {
            // Set job name, which will be displayed in the print queue
            val jobName: String = PRINT_JOB

            // Start a print job, passing in a PdfDocumentAdapter implementation
            // to handle the generation of a print document
            printManager.print(
                jobName, PdfDocumentAdapter(printFilePath, this.application),
                PrintAttributes.Builder().build()
            )

        } catch (e: Exception) {
            Log.e(TAG, "Print Error:$e")
        }
    }

    /**
     * View.GONE takes the button out of the layout rather than just hiding it, so the remaining
     * buttons close the gap.
     */
    private val showOffenceButtonObserver = Observer<Boolean> {
        _offenceButton.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private val showInvoiceButtonObserver = Observer<Boolean> {
        _invoiceButton.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private val showReplacementDocumentButtonObserver = Observer<Boolean> {
        _replacementDocumentsButton.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private val showAllDocumentsButtonObserver = Observer<Boolean> {
        _allDocumentsButton.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The loader follows the same rule: true shows it, false removes it from the layout.
     */
    private val showLoadingObserver = Observer<Boolean> {
        _loading.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only a true value opens a dialog, and each true emission opens a new one. A later false does
     * not close a dialog that is already showing.
     */
    private val showOffenceDialogErrorObserver = Observer<Boolean> {
        if (it) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.offence),
                resources.getString(R.string.dialog_error_get_offence),
                resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Same rule as the offence error, with the replacement documents title and message.
     */
    private val showReplacementDocumentDialogErrorObserver = Observer<Boolean> {
        if (it) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.replacement_documents),
                resources.getString(R.string.dialog_error_get_replacement_documents),
                resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Same rule again, with the invoice title and message.
     */
    private val showInvoiceDialogErrorObserver = Observer<Boolean> {
        if (it) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.invoice),
                resources.getString(R.string.dialog_error_get_invoice),
                resources.getString(R.string.ok)
            )
        }
    }
}
