/*
 * Displays a towed vehicle's details (plate, make and model, colour, entry time and observations)
 * from a view model shared with the host activity. The layout is inflated in onCreateView, while
 * the views are looked up and the observer is registered in onViewCreated, so every lateinit view
 * is bound before any value arrives. Each status switches between the loading indicator, the
 * details scroll view and the info message.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkVehicleDetailsViewModel
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle

class TowedVehicleDetailsTab : Fragment() {

    private lateinit var viewModel: TowParkVehicleDetailsViewModel

    // UI elements
    private lateinit var loading: ProgressBar
    private lateinit var infoMessageContainer: InfoMessageLayout
    private lateinit var contentLayout: ScrollView
    private lateinit var licencePlate: TextView
    private lateinit var carModel: TextView
    private lateinit var carColor: TextView
    private lateinit var entry: TextView
    private lateinit var observations: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_towed_vehicle_details_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope shares one instance, and its towedVehicle data, with every fragment of
        // the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(TowParkVehicleDetailsViewModel::class.java)
        setupUI(view)
        setupObservers()
    }

    private fun setupUI(view: View) {
        loading = view.findViewById(R.id.loading)
        infoMessageContainer = view.findViewById(R.id.info_message_container)
        contentLayout = view.findViewById(R.id.content_scrollview)

        licencePlate = view.findViewById(R.id.licence_plate_text)
        carModel = view.findViewById(R.id.car_model_text)
        carColor = view.findViewById(R.id.car_color_text)

        entry = view.findViewById(R.id.entry_text)
        observations = view.findViewById(R.id.observations_text)

    }

    private fun setupObservers() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
        // the latest value if the view is recreated.
        viewModel.towedVehicle.observe(viewLifecycleOwner, towedVehicleObserver)

    }

    /**
     * Sets the default UI state to display an error message
     * @param message error message to display
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        contentLayout.hide()
        infoMessageContainer.show()
        infoMessageContainer.setMessage(message)
    }

    /**
     * Counterpart of showInfoMessage; the loading indicator is toggled separately by the observer.
     */
    private fun hideInfoMessage() {
        infoMessageContainer.hide()
        contentLayout.show()
    }

    /**
     * Handles the response:
     * - LOADING -> Show loading indicator;
     * - SUCCESS -> Hide loading indicator and update UI with vehicle details;
     * - ERROR -> Show information message;
     * - DEFAULT -> execute nothing
     */
    private val towedVehicleObserver = Observer<Resource<TowedVehicle>> {
        when (it.status) {
            Status.LOADING -> {
                hideInfoMessage()
                loading.show()
            }
            Status.SUCCESS -> {
                hideInfoMessage()
                loading.hide()
                // If vehicle is null, the plate, model and colour fields keep whatever text they
                // had before.
                it.data?.vehicle?.let { vehicle ->
                    licencePlate.text = vehicle.licensePlate
                    // Brand and model names are joined by one space, so brand "X" and model "Y"
                    // show as "X Y".
                    carModel.text = vehicle.brand.name + " " + vehicle.model.name
                    carColor.text = vehicle.color
                }
                // Filled independently of the vehicle block, so one response may update one group
                // and leave the other untouched.
                it.data?.towedVehicleEntry?.let { towedVehicleEntry ->
                    entry.text = towedVehicleEntry.dateTime
                    observations.text = towedVehicleEntry.observations
                }
            }
            Status.ERROR -> {
                // The details stay hidden until a later LOADING or SUCCESS calls hideInfoMessage.
                showInfoMessage()
                loading.hide()
            }
            else -> {
            }
        }
    }
}
