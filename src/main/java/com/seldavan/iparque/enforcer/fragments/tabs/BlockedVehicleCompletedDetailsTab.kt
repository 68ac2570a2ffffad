/*
 * Shows the stored details of one completed blocked-vehicle record in a tab. The vehicle id comes
 * from the fragment arguments and is handed, with a repository and a session manager, to a factory
 * that builds the view model. The fragment asks the view model to load the record. It then reacts
 * to the status of the view model's vehicleData LiveData: a loading state shows the spinner, an
 * error replaces the content with a message, and a success fills the text views and shows or hides
 * the optional rows. Views are bound in setupUI before the observer is registered, because the
 * observer writes to the lateinit view fields.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteDetailsTabViewModel
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteDetailsTabViewModelFactory
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import java.text.NumberFormat
import java.util.Locale

class BlockedVehicleCompletedDetailsTab : Fragment() {

    private lateinit var _vehicleDetailsViewModel: BlockedVehicleCompleteDetailsTabViewModel
    private lateinit var _sessionManager: SessionManager
    private lateinit var _rootView: View
    private lateinit var _loading: ProgressBar
    private lateinit var _contentLayout: ScrollView

    private lateinit var _labelNumber: TextView
    private lateinit var _labelRow: TableRow
    private lateinit var _licencePlate: TextView
    private lateinit var _street: TextView
    private lateinit var _infraction: TextView
    private lateinit var _infractionDate: TextView
    private lateinit var _blockingDate: TextView
    private lateinit var _blockingDateRow: View
    private lateinit var _situationType: TextView
    private lateinit var _situation: TextView
    private lateinit var _violatedNorm: TextView
    private lateinit var _amount: TextView
    private lateinit var _infractionDescription: TextView
    private lateinit var _article: TextView
    private lateinit var _fineValue: TextView
    private lateinit var _cancellationDateRow: View
    private lateinit var _cancellationDate: TextView
    private lateinit var _improperUnblockDate: TextView
    private lateinit var _improperUnblockDateRow: View
    private lateinit var _state: TextView

    /**
     * Stays 0 when the fragment was created without arguments, and that 0 is still passed to the
     * factory.
     */
    private var _vehicleId: Int = 0

    private lateinit var _infoMessageContainer: InfoMessageLayout

    /**
     * Declared on the instance rather than in the companion, so it needs an existing tab to call
     * it. It returns a separate new fragment and leaves the receiver untouched. Putting the id in
     * the arguments bundle lets the id survive when the system recreates the fragment.
     */
    fun newInstance(vehicleId: Int): Fragment {
        val fragment = BlockedVehicleCompletedDetailsTab()
        val args = Bundle()
        args.putInt(PARAM_VEHICLE_ID, vehicleId)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _rootView = inflater.inflate(R.layout.fragment_blocked_vehicle_complete_details_tab, container, false)

        if (arguments != null) {
            _vehicleId = requireArguments().getInt(PARAM_VEHICLE_ID)
        }

        // activity is null when the fragment is detached, and then a null context is passed on.
        _sessionManager = SessionManager(activity?.applicationContext)
        val repository = BlockedVehiclesRepository()
        val factory =
            BlockedVehicleCompleteDetailsTabViewModelFactory(repository, _sessionManager, _vehicleId)
        // The provider is scoped to this fragment, so a view model that already exists is reused
        // and the factory, with its vehicle id, is only used the first time.
        _vehicleDetailsViewModel =
            ViewModelProvider(this, factory).get(BlockedVehicleCompleteDetailsTabViewModel::class.java)

        setupUI()
        setupObservers()

        // Runs on every view creation, so each time the view is rebuilt the details are requested
        // again.
        _vehicleDetailsViewModel.getVehicleDetails()
        return _rootView
    }

    private fun setupUI() {
        _loading = _rootView.findViewById(R.id.loading)
        _infoMessageContainer = _rootView.findViewById(R.id.info_message_container)
        _contentLayout = _rootView.findViewById(R.id.content_scrollview)

        _labelRow = _rootView.findViewById(R.id.label_row)
        _labelNumber = _rootView.findViewById(R.id.label_number)
        _licencePlate = _rootView.findViewById(R.id.licence_plate)
        _street = _rootView.findViewById(R.id.street)
        _infraction = _rootView.findViewById(R.id.infraction)
        _infractionDate = _rootView.findViewById(R.id.infraction_date)
        _blockingDateRow = _rootView.findViewById(R.id.blocking_date_row)
        _blockingDate = _rootView.findViewById(R.id.blocking_date)
        _situationType = _rootView.findViewById(R.id.situation_type)
        _situation = _rootView.findViewById(R.id.situation)
        _violatedNorm = _rootView.findViewById(R.id.violated_norm)
        _amount = _rootView.findViewById(R.id.amount)
        _infractionDescription = _rootView.findViewById(R.id.infraction_description)
        _article = _rootView.findViewById(R.id.article)
        _fineValue = _rootView.findViewById(R.id.fine_value)
        _cancellationDateRow = _rootView.findViewById(R.id.cancellation_date_row)
        _cancellationDate = _rootView.findViewById(R.id.cancellation_date)
        _improperUnblockDateRow = _rootView.findViewById(R.id.improperUnblock_date_row)
        _improperUnblockDate = _rootView.findViewById(R.id.improperUnblock_date)
        _state = _rootView.findViewById(R.id.state)
    }

    private fun setupObservers() {
        _vehicleDetailsViewModel.vehicleData.observe(viewLifecycleOwner, vehicleDetailsObserver)
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * ERROR calls this without an argument, so the generic request_error string is the text shown.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _contentLayout.hide()
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
        _contentLayout.show()
    }

    companion object {
        const val PARAM_VEHICLE_ID = "vehicleId"
    }

    /**
     * Built when the fragment is constructed, but it only touches the lateinit views when a value
     * is delivered, which happens after setupUI has bound them.
     */
    private val vehicleDetailsObserver = Observer<Resource<BlockedVehicleDetails>> { result ->
        when (result.status) {
            Status.LOADING -> {
                // Clears a message left by an earlier ERROR, so a new load shows the content area
                // again.
                hideInfoMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                hideLoading()
                val data = result.data
                // The row is hidden both when there is no label number and when data itself is
                // null.
                if (data?.labelNumber != null) {
                    _labelRow.visibility = View.VISIBLE
                    _labelNumber.text = data.labelNumber.toString()
                } else {
                    _labelRow.visibility = View.GONE
                }
                _licencePlate.text = data?.vehicle?.licensePlate
                _street.text = data?.notice?.street
                _infraction.text = data?.notice?.infraction
                // The notice date is formatted only when present; otherwise the text is set to
                // null.
                _infractionDate.text = data?.notice?.date?.let { DateFormatter.FORMAT_USER_FRIENDLY.format(it) }
                if (data?.blockedDateTime != null) {
                    _blockingDateRow.visibility = View.VISIBLE
                    _blockingDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(data.blockedDateTime)
                } else {
                    _blockingDateRow.visibility = View.GONE
                }

                // Like the label and blocking rows, the cancellation and improper-unblock rows are
                // shown only when their object exists, and then display its formatted dateTime.
                if (data?.cancellation != null) {
                    _cancellationDateRow.visibility = View.VISIBLE
                    _cancellationDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(data.cancellation!!.dateTime)
                } else {
                    _cancellationDateRow.visibility = View.GONE
                }

                if (data?.improperUnblock != null) {
                    _improperUnblockDateRow.visibility = View.VISIBLE
                    _improperUnblockDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(data.improperUnblock!!.dateTime)
                } else {
                    _improperUnblockDateRow.visibility = View.GONE
                }


                // When situation is null, none of these fields, including the amount, are written,
                // so they keep whatever text they already had.
                if (data?.situation != null) {
                    _situationType.text = data.situation?.situationType?.name
                    _situation.text = data.situation?.name
                    _violatedNorm.text = data.situation?.infraction?.violatedNormative
                    // Uses the default locale's number format plus a euro sign. For example, an
                    // amount of 30.5 shows as "30,5 €" in a Portuguese locale and as "30.5 €" in
                    // US English.
                    _amount.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(data.notice.amount.toDouble()) + " €"
                    _infractionDescription.text = data.situation?.description
                    _article.text = data.situation?.infraction?.sanction?.article
                    // Joins the localized "between" and "and" strings with the sanction bounds.
                    // For example, a minimum of 60 and a maximum of 300 read as "between 60 and
                    // 300" in an English locale.
                    _fineValue.text = resources.getString(R.string.between) +
                            " " + data.situation?.infraction?.sanction?.minimumValue + " " +
                            resources.getString(R.string.and) + " " +
                            data.situation?.infraction?.sanction?.maximumValue
                }
                // Written outside the situation check, so the state is updated even when there is
                // no situation.
                _state.text = data?.state?.name
            }
            // The message hides the content scroll view, and the spinner is then removed so only
            // the message stays visible.
            Status.ERROR -> {
                showInfoMessage()
                hideLoading()
            }
        }
    }

}
