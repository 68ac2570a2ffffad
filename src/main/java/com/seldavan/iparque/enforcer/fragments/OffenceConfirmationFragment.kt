/*
 * Shows the confirmation step for an offence before it is submitted. It fills the plate, street,
 * infraction, date and defendant from the offence cache held by RemovalConfirmationViewModel. It
 * then shows either the payment rows or the seized documents list. The confirm button calls
 * unblock() on the view model, and the screen reacts only through LiveData observers. A successful
 * unblock either goes back to OffenceActionsActivity (offence from a notice) or loads the removal
 * and opens RemovalActivity. The view model must exist before setupUI and setupObservers run,
 * because both use it.
 */
package com.seldavan.iparque.enforcer.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.activity.OffenceActionsActivity
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.adapters.SeizedDocumentsConfirmationAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnSeizedDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem
import com.seldavan.iparque.enforcer.enums.ui.MBWAYPaymentUIState
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.ExternalPaymentRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalConfirmationViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalConfirmationViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.models.enforcement.SeizedDocumentItem
import com.seldavan.sdk.iparque.responses.SaveResponse
import java.io.Serializable

/**
 * Implements OnSeizedDocumentClickListener only so it can be passed to
 * SeizedDocumentsConfirmationAdapter; clicks on documents are ignored.
 */
class OffenceConfirmationFragment : Fragment(), OnSeizedDocumentClickListener {

    //<editor-fold desc="Private members">
    private lateinit var _infoMessageLayout: InfoMessageLayout

    /**
     * Built in onViewCreated through its factory and scoped to this fragment, so it survives
     * configuration changes but not removal of the fragment.
     */
    private lateinit var _removalConfirmationViewModel: RemovalConfirmationViewModel
    /**
     * Created from the context each time the view is created; the offence cache is read directly
     * from it in populateData and unblockObserver.
     */
    private lateinit var _sessionManager: SessionManager

    private lateinit var _loading: ProgressBar
    private lateinit var _removalDataContainer: ConstraintLayout

    private lateinit var _licencePlateNumber: TextView
    private lateinit var _street: TextView
    private lateinit var _infraction: TextView
    private lateinit var _infractionDate: TextView

    private lateinit var _defendant: TextView

    /**
     * This row and the payment form row are always shown or hidden together, as the opposite of
     * the documents list.
     */
    private lateinit var _paymentTypeRow: TableRow
    private lateinit var _paymentType: TextView

    private lateinit var _paymentFormRow: TableRow
    private lateinit var _paymentForm: TextView

    private lateinit var _documentsRecycler: RecyclerView

    private lateinit var _list: ArrayList<SeizedDocumentItem>

    private lateinit var _confirmButton: Button
    //</editor-fold>

    //<editor-fold desc="Public members">
    lateinit var adapter: SeizedDocumentsConfirmationAdapter
    lateinit var removal: Removal
    //</editor-fold>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_offence_confirmation, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as IdentifyDefendantActivity).onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback disables itself before calling the activity's onBackPressed;
                    // otherwise the dispatcher would route the press back into this same callback.
                    // It is tied to viewLifecycleOwner, so it is removed when the view is
                    // destroyed. The host must be IdentifyDefendantActivity, or the cast throws.
                    if (isEnabled) {
                        isEnabled = false
                        (activity as IdentifyDefendantActivity).onBackPressed()
                    }
                }
            }
        )



        // getEntity() is read once here and handed to the view model factory.
        _sessionManager = SessionManager(context)

        //<editor-fold desc="create RemovalConfirmationViewModel">
        _removalConfirmationViewModel = ViewModelProvider(
            this,
            RemovalConfirmationViewModelFactory(
                requireActivity().application,
                _sessionManager.getEntity(),
                OffenceRepository(),
                ClientRepository(),
                RemovalRepository(),
                AttachmentsRepository(),
                IdentificationRepository(),
                SeizedRepository(),
                NoticeRepository(),
                ExternalPaymentRepository(),
                BlockedVehiclesRepository()
            )
        )[RemovalConfirmationViewModel::class.java]
        //</editor-fold>

        setupUI(view)
        // Observers touch the lateinit views assigned in setupUI, so setupUI must run first.
        setupObservers()
    }

    fun setupUI(v: View) {
        //region Toolbar
        if (activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity).supportActionBar?.title =
                resources.getString(R.string.confirmation)
            (activity as IdentifyDefendantActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        //endregion Toolbar

        //region U.I. Widgets
        _infoMessageLayout = v.findViewById(R.id.info_message_container)
        // The loading bar and the data container are switched by every observer according to the
        // request status.
        _loading = v.findViewById(R.id.loading)
        _removalDataContainer = v.findViewById(R.id.removal_data_container)

        _licencePlateNumber = v.findViewById(R.id.licence_plate_value)
        _street = v.findViewById(R.id.street_value)
        _infraction = v.findViewById(R.id.infraction_value)
        _infractionDate = v.findViewById(R.id.infraction_date_value)
        _defendant = v.findViewById(R.id.defendant_value)

        _paymentTypeRow = v.findViewById(R.id.payment_type_row)
        _paymentType = v.findViewById(R.id.payment_type_value)
        _paymentFormRow = v.findViewById(R.id.payment_form_row)
        _paymentForm = v.findViewById(R.id.payment_form_value)

        ////////////////Documents section\\\\\\\\\\\\\\\\
        _documentsRecycler = v.findViewById(R.id.documents)
        _confirmButton = v.findViewById(R.id.confirm_button)
        // The fragment is passed as the click listener; see onItemClick.
        adapter = SeizedDocumentsConfirmationAdapter(context, this)
        val llm = LinearLayoutManager(context)

        _documentsRecycler.adapter = adapter
        _documentsRecycler.layoutManager = llm
        _list = arrayListOf()
        ////////////////Documents section\\\\\\\\\\\\\\\\

        _confirmButton.setOnClickListener { _removalConfirmationViewModel.unblock() }
        // Needs the adapter and all views assigned above, because it writes into them straight
        // away.
        populateData()
        // Starts with the info message hidden; only error or MB WAY states show it again.
        hideInfoMessage()
        //endregion U.I. Widgets
    }


    private val unblockObserver = Observer<Resource<SaveResponse>> {
        when (it.status) {
            Status.LOADING -> {
                // The button is disabled while the request runs so a second tap cannot send
                // another unblock.
                _confirmButton.isEnabled = false
                show(_loading)
                hideInfoMessage()
            }
            Status.SUCCESS -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                hideInfoMessage()

                //If it is from notice, clear the offence cache and return to the offence actions.
                if (_sessionManager.offenceCache.isOffenceFromNotice) {
                    val intent = Intent(activity, OffenceActionsActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // paymentType must be non-null here or the !! throws. An id of 99 sends true
                    // as the seized documents flag, and any other id sends false.
                    if (_sessionManager.offenceCache.paymentType!!.id == 99)
                        intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_SEIZED_DOCUMENTS", true)
                    else intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_SEIZED_DOCUMENTS", false)
                    intent.putExtra(
                        "com.seldavan.iparque.enforcer.OFFENCE_ID",
                        _sessionManager.offenceCache.offenceId
                    )
                    // The offence id is copied into the intent before the cache is cleared,
                    // because clearing would lose it.
                    _sessionManager.clearOffenceCache(false)
                    startActivity(intent)
                    activity?.finish()
                    // Returns early so the removal lookup below is never requested for offences
                    // from a notice.
                    return@Observer
                }


                // Uses the id from the save response; the result arrives in removalObserver. data
                // must be non-null on success or the !! throws.
                _removalConfirmationViewModel.getRemoval(it.data!!.id)
            }
            Status.ERROR -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                // On failure the data sections are hidden so only the error message remains on
                // screen.
                hide(_removalDataContainer)
                hide(_documentsRecycler)
                hide(_paymentTypeRow)
                hide(_paymentFormRow)
                showInfoMessage(getString(R.string.request_error))
            }
        }
    }

    private val removalObserver = Observer<Resource<Removal>> {
        when (it.status) {
            Status.LOADING -> {
                show(_loading)
                _confirmButton.isEnabled = false
                hideInfoMessage()
            }
            Status.SUCCESS -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                hideInfoMessage()
                val intent = Intent(activity, RemovalActivity::class.java)
                // On success RemovalActivity is asked to open the details of this removal on the
                // completed tab. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // RemovalActivity in the task.
                intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", it.data!!.id)
                // The cast picks the Serializable overload of putExtra for offenceId.
                intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", it.data!!.offenceId as Serializable)
                intent.putExtra("com.seldavan.iparque.enforcer.OPEN_DETAILS", true)
                intent.putExtra("com.seldavan.iparque.enforcer.TAB", "RemovalVehiclesCompletedTab")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            Status.ERROR -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                hideInfoMessage()
                // Even when the removal lookup fails, the user is still sent to the completed tab,
                // just without a removal id to open.
                val intent = Intent(activity, RemovalActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.TAB", "RemovalVehiclesCompletedTab")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
        }
    }


    private val noticeObserver = Observer<Resource<Notice>> {
        when (it.status) {
            Status.LOADING -> {
                show(_loading)
                _confirmButton.isEnabled = false
                hideInfoMessage()
            }
            Status.SUCCESS -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                hideInfoMessage()


                // A successful response with no data leaves the values written by populateData
                // unchanged.
                if (it.data == null) return@Observer
                it.data!!.also { notice ->
                    _licencePlateNumber.text = notice.licensePlate
                    _street.text = notice.street
                    _infraction.text = notice.infraction
                    // Overwrites the fields set from the cached removal with the notice's own
                    // values.
                    _infractionDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(notice.date)
                }
            }
            Status.ERROR -> {
                hide(_loading)
                _confirmButton.isEnabled = true
                hide(_removalDataContainer)
                hide(_documentsRecycler)
                hide(_paymentTypeRow)
                hide(_paymentFormRow)
                showInfoMessage(getString(R.string.request_error))
            }
        }
    }


    private val mbWayPaymentObserver = Observer<MBWAYPaymentUIState> {
        // Each state first resets the screen to a hidden state. Only PAYMENT_SUCCESS shows the
        // sections again, so every other state leaves just the info message visible.
        hide(_loading)
        _confirmButton.isEnabled = true
        hide(_removalDataContainer)
        hide(_documentsRecycler)
        hide(_paymentTypeRow)
        hide(_paymentFormRow)

        when (it) {
            MBWAYPaymentUIState.PAYMENT_SUCCESS -> {
                hideInfoMessage()
                show(_loading)
                _confirmButton.isEnabled = true
                show(_removalDataContainer)
                show(_documentsRecycler)
                show(_paymentTypeRow)
                show(_paymentFormRow)
            }
            MBWAYPaymentUIState.PAYMENT_PROCESSING -> {
                // The image is set before the message is shown so both change together.
                _infoMessageLayout.setImage(InfoMessageLayout.InfoLayoutImage.LOADING)
                showInfoMessage(getString(R.string.payment_mb_way_processing))
            }
            MBWAYPaymentUIState.PAYMENT_REFUSED -> {
                _infoMessageLayout.setImage(InfoMessageLayout.InfoLayoutImage.ERROR)
                showInfoMessage(getString(R.string.payment_mb_way_refused))
            }
            MBWAYPaymentUIState.PAYMENT_CANCELED -> {
                _infoMessageLayout.setImage(InfoMessageLayout.InfoLayoutImage.ERROR)
                showInfoMessage(getString(R.string.payment_mb_way_canceled))
            }
            MBWAYPaymentUIState.PAYMENT_ERROR -> {
                _infoMessageLayout.setImage(InfoMessageLayout.InfoLayoutImage.ERROR)
                showInfoMessage(getString(R.string.request_error))
            }

            else -> {

            }
        }
    }

    private val continueButtonVisibilityObserver = Observer<Boolean> {
        // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
        _confirmButton.visibility = if (it) View.VISIBLE else View.GONE
    }

    private val continueButtonStateObserver = Observer<Boolean> {
        // true shows the retry label and false shows the continue label.
        _confirmButton.text = if (it)
            resources.getString(R.string.retry)
        else
            resources.getString(R.string.continue_button)
    }


    /**
     * Each LiveData is bound to viewLifecycleOwner, so observers are removed when the view is
     * destroyed and re-added when it is recreated.
     */
    fun setupObservers() {
        _removalConfirmationViewModel.unblock.observe(viewLifecycleOwner, unblockObserver)
        _removalConfirmationViewModel.removal.observe(viewLifecycleOwner, removalObserver)
        _removalConfirmationViewModel.notice.observe(viewLifecycleOwner, noticeObserver)
        _removalConfirmationViewModel.mBWayPaymentUIState.observe(
            viewLifecycleOwner,
            mbWayPaymentObserver
        )
        _removalConfirmationViewModel.continueButtonIsVisible.observe(
            viewLifecycleOwner,
            continueButtonVisibilityObserver
        )

        _removalConfirmationViewModel.continueButtonIsRetryText.observe(
            viewLifecycleOwner,
            continueButtonStateObserver
        )
    }

    /**
     * If the view model returns no offence cache, nothing is filled and the views keep their
     * layout defaults.
     */
    private fun populateData() {
        _removalConfirmationViewModel.getOffenceCache()?.let {
            _confirmButton.isEnabled = true
            // The loading bar is shown here and hidden again in the same call, so it is not
            // visible for this synchronous fill.
            show(_loading)

            if (it.removal != null) {
                _licencePlateNumber.text = it.removal?.notice?.licensePlate
                _street.text = it.removal?.notice?.street
                _infraction.text = it.removal?.notice?.infraction
                // Throws if the cached removal has no notice or no date.
                _infractionDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(
                    it.removal?.notice?.date!!
                )
            }

            // A missing defendant or party leaves the text null, which the TextView shows as
            // empty.
            _defendant.text = it.defendantData?.party?.name

            // The payment rows appear only when the payment type id is not 99 and payFine is set.
            // For example, id 5 with payFine true shows the payment rows. Id 99 shows the
            // documents list whatever payFine is, and so does id 5 with payFine false.
            if (_sessionManager.offenceCache.paymentType!!.id != 99 && _sessionManager.offenceCache.payFine) {
                show(_paymentTypeRow)
                show(_paymentFormRow)

                hide(_documentsRecycler)
                // Missing designation or description becomes an empty string rather than null.
                _paymentType.text = it.paymentType?.designation ?: ""
                _paymentForm.text = it.paymentForm?.description ?: ""
            } else {
                hide(_paymentTypeRow)
                hide(_paymentFormRow)

                show(_documentsRecycler)
                // Only this branch gives the adapter its seized documents.
                adapter.setDocuments(it.seizedDocumentsList)
            }

            //Load the notice details when the offence comes from a notice.
            if (it.isOffenceFromNotice) _removalConfirmationViewModel.getNoticeDetails()

            hide(_loading)
        }
    }


    /**
     * Document rows are read-only on this screen, so clicks do nothing.
     */
    override fun onItemClick(item: LocalSeizedDocumentItem) {
        //Nothing to do here.
    }


    //<editor-fold desc="Menu">
    override fun onPrepareOptionsMenu(menu: Menu) {
        // The save and delete items come from a menu inflated elsewhere and are hidden while this
        // fragment is shown.
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.save).isVisible = false
        menu.findItem(R.id.delete).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow moves back through the navigation graph instead of finishing
            // the activity.
            android.R.id.home -> {
                view?.findNavController()?.navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    //</editor-fold>


    //<editor-fold desc="InfoMessageLayout">
    /**
     * Shows the info message layout; the message defaults to the request error text.
     * @param message String
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        // Shown with whatever image was last set on the layout; only the MB WAY observer changes
        // that image.
        _infoMessageLayout.visibility = View.VISIBLE
        _infoMessageLayout.setMessage(message)
    }

    /**
     * GONE so the data sections reclaim the space the message used.
     */
    private fun hideInfoMessage() {
        _infoMessageLayout.visibility = View.GONE
    }
    //</editor-fold>


}
