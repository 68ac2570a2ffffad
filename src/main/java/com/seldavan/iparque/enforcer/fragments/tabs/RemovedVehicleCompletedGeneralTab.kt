/*
 * Shows the general details of a completed vehicle removal in a tab, fed by LiveData from a view
 * model shared with the hosting activity. onCreateView inflates the layout, binds the views in
 * setupUI and only then registers the observers in setupObservers, because both observers write to
 * those bound views. The details observer switches between a loading spinner, an error message and
 * the filled-in detail fields according to the resource status. A second observer shows or hides
 * the tow park row depending on whether a park name string is empty.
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
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModel
import com.seldavan.sdk.iparque.models.enforcement.Removal

class RemovedVehicleCompletedGeneralTab() : Fragment() {
    private lateinit var rootView: View
    private lateinit var sessionManager: SessionManager
    private lateinit var vehicleDetailsViewModel: RemovedVehicleCompleteDetailsViewModel
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout
    private lateinit var contentLayout: ScrollView
    private lateinit var labelRow: TableRow
    private lateinit var labelNumber: TextView
    private lateinit var licencePlate: TextView
    private lateinit var street: TextView
    private lateinit var infraction: TextView
    private lateinit var infractionDate: TextView
    private lateinit var towedParkRow: TableRow
    private lateinit var towedPark: TextView

    // create an observer that will handle data changes
    private val vehicleDetailsObserver = Observer<Resource<Removal>> { response: Resource<Removal> ->
        when (response.status) {
            // While loading, the error message is hidden and the content view is shown again, so a
            // retry after an error clears the old message.
            Status.LOADING -> {
                hideInfoMessage()
                loading.show()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                loading.hide()
                val removal: Removal? = response.data
                val labelNumberValue = removal?.labelNumber
                // A removal without a label number hides the whole label row rather than showing
                // an empty value.
                if (labelNumberValue != null) {
                    labelRow.visibility = View.VISIBLE
                    labelNumber.text = labelNumberValue.toString()
                } else {
                    labelRow.visibility = View.GONE
                }
                val notice = removal?.notice
                val request = removal?.request
                // Notice data wins when both a notice and a request are present; if neither is
                // present, the fields keep whatever text they had before.
                when {
                    notice != null -> {
                        licencePlate.text = notice.licensePlate
                        street.text = notice.street
                        infraction.text = notice.infraction
                        infractionDate.text = notice.date?.let { DateFormatter.FORMAT_USER_FRIENDLY.format(it) }
                    }
                    // For a request, the street comes from its street object's name, the
                    // infraction text from its situation name, and the date from the removal
                    // itself.
                    request != null -> {
                        licencePlate.text = request.licensePlate
                        street.text = request.street?.name
                        infraction.text = request.situation.name
                        // The not-null assertion means a removal with a request but no dateTime
                        // throws here instead of leaving the date blank.
                        infractionDate.text = DateFormatter.FORMAT_USER_FRIENDLY.format(removal?.dateTime!!)
                    }
                }
            }
            // On error, the content scroll view is hidden behind the message, so previously shown
            // values stay set but are not visible.
            Status.ERROR -> {
                showInfoMessage()
                loading.hide()
            }
        }
    }

    /**
     * An empty park name, for example "", hides the row; any other name is shown as given.
     */
    private val towedParkObserver = Observer<String> { parkName: String ->
        if(parkName.isNotEmpty()) {
            towedParkRow.show()
            towedPark.text = parkName
        } else {
            towedParkRow.hide()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_removed_vehicle_completed_general_tab, container, false)
        // Scoping the view model to the activity lets every tab of the same screen observe one
        // shared instance and its loaded data.
        vehicleDetailsViewModel = ViewModelProvider(requireActivity())[RemovedVehicleCompleteDetailsViewModel::class.java]
        sessionManager = SessionManager(activity?.applicationContext)

        setupUI()
        setupObservers()

        return rootView
    }

    private fun setupUI(){
        loading = rootView.findViewById(R.id.loading)
        infoMessageContainer = rootView.findViewById(R.id.info_message_container)
        contentLayout = rootView.findViewById(R.id.content_scrollview)
        labelRow = rootView.findViewById(R.id.label_row)
        labelNumber = rootView.findViewById(R.id.label_number)
        licencePlate = rootView.findViewById(R.id.licence_plate)
        street = rootView.findViewById(R.id.street)
        infraction = rootView.findViewById(R.id.infraction)
        infractionDate = rootView.findViewById(R.id.infraction_date)
        towedParkRow = rootView.findViewById(R.id.towedParkRow)
        towedPark = rootView.findViewById(R.id.towedPark)
    }

    private fun setupObservers(){
        // Observing with viewLifecycleOwner stops updates once this view is destroyed, so a
        // recreated view never receives updates meant for old view references.
        vehicleDetailsViewModel.vehicleData.observe(
            viewLifecycleOwner,
            vehicleDetailsObserver
        )
        vehicleDetailsViewModel.towedParkName.observe(
            viewLifecycleOwner,
            towedParkObserver
        )
    }

    /**
     * Without an argument, the message falls back to the generic request error string.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        contentLayout.hide()
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)
    }

    private fun hideInfoMessage(){
        infoMessageContainer.hide()
        contentLayout.show()
    }
}
