/*
 * Shows the asset step of occurrence creation as one of two lists, categories or parking meters,
 * chosen by a screen state that the shared OccurrenceCreateViewModel publishes. onViewCreated
 * binds views and adapters, registers LiveData observers that switch visibility and fill the
 * adapters, and finally checks fine location permission. Pull-to-refresh, search text and list
 * taps are all forwarded to the view model, which answers through the observed LiveData. When
 * location access is held, the granted flag and the device's last known location are pushed to the
 * view model for the parking meter step.
 */
package com.seldavan.iparque.enforcer.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.OccurrenceCategoryAdapter
import com.seldavan.iparque.enforcer.adapters.ParkingMetersAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnGenericNameItemClickListener
import com.seldavan.iparque.enforcer.adapters.listeners.OnParkingMeterClickListener
import com.seldavan.iparque.enforcer.enums.OccurrenceCreateAssetScreenState
import com.seldavan.iparque.enforcer.enums.OccurrenceLocationStepType
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import kotlin.Pair

/**
 * Passed as the click listener to both adapters, so its two onItemClick overloads receive category
 * taps and parking meter taps.
 */
class OccurrenceCreateAssetStepFragment : Fragment(),
    OnGenericNameItemClickListener,
    OnParkingMeterClickListener {
    companion object {
        /**
         * Request code given to requestPermissions and matched in onRequestPermissionsResult; any
         * other code skips the grant branch there.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    }

    /**
     * Obtained from the activity's ViewModelProvider, so fragments of the same activity share this
     * instance and its LiveData.
     */
    private lateinit var _viewModel: OccurrenceCreateViewModel
    private var _sessionManager: SessionManager? = null
    private lateinit var _swipeRefreshAssets: SwipeRefreshLayout
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _categoriesRV: RecyclerView
    private lateinit var _assetsAdapter: OccurrenceCategoryAdapter
    /**
     * Holds the last fix returned by the fused provider; it is forwarded to the view model only
     * when non-null.
     */
    private var _lastKnownLocation: Location? = null

    private lateinit var _fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Set by the permission check or the permission result; getDeviceLocation does nothing while
     * it is false.
     */
    private var _locationPermissionGranted = false


    private lateinit var _parkingMetersLayout: ConstraintLayout
    private lateinit var _searchParkingMeters: SearchView
    private lateinit var _parkingMetersRV: RecyclerView
    private lateinit var _parkingMetersAdapter: ParkingMetersAdapter
    private lateinit var _swipeRefreshParkingMeters: SwipeRefreshLayout
    private lateinit var _errorMessageParkingMetersContainer: InfoMessageLayout


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before getLocationPermission runs at the end of this method, because
        // getDeviceLocation reads this lateinit client.
        _fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())

        _sessionManager = SessionManager(activity?.applicationContext)
        _viewModel = ViewModelProvider(requireActivity()).get(OccurrenceCreateViewModel::class.java)
        // The view model is assigned first because setupUi calls it. Views are bound before
        // observers are registered because every observer writes to these lateinit views.
        // Permission is checked last, once the client and view model exist.
        setupUi(view)
        setupObservers()
        getLocationPermission()
    }


    private fun setupUi(v: View) {
        _infoMessageContainer = v.findViewById(R.id.info_message_container)
        _errorMessageParkingMetersContainer =
            v.findViewById(R.id.error_message_parking_meters_container)
        _swipeRefreshAssets = v.findViewById(R.id.swipe_refresh_assets)
        _categoriesRV = v.findViewById(R.id.categories_asset_rv)
        _swipeRefreshParkingMeters = v.findViewById(R.id.swipe_refresh_parking_meters)
        _parkingMetersLayout = v.findViewById(R.id.parking_meters_container)
        _searchParkingMeters = v.findViewById(R.id.search_container)
        _parkingMetersRV = v.findViewById(R.id.parking_meters_rv)

        _assetsAdapter = OccurrenceCategoryAdapter(requireContext(), this)
        _parkingMetersAdapter = ParkingMetersAdapter(requireContext(), this)

        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), _swipeRefreshAssets)
        // Each refresh listener clears its own spinner right after starting the reload, so the
        // indicator does not wait for data; new results arrive through the observers.
        _infoMessageContainer.setSwipeRefreshListener {
            doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }

        _swipeRefreshAssets.setOnRefreshListener {
            doRefresh()
            _swipeRefreshAssets.isRefreshing = false
        }

        _swipeRefreshParkingMeters.setOnRefreshListener {
            doRefresh()
            _swipeRefreshParkingMeters.isRefreshing = false
        }

        _categoriesRV.layoutManager = LinearLayoutManager(requireContext())
        _categoriesRV.adapter = _assetsAdapter

        _parkingMetersRV.layoutManager = LinearLayoutManager(requireContext())
        _parkingMetersRV.adapter = _parkingMetersAdapter

        // Both submitted text and every partial change filter the meter list; returning false
        // leaves SearchView's default handling in place.
        _searchParkingMeters.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                _viewModel.getFilteredParkingMeters(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                _viewModel.getFilteredParkingMeters(newText)
                return false
            }
        })

        // Called only after adapters and listeners are in place.
        _viewModel.getCurrentAssetScreenState()
    }

    private fun setupObservers() {
        _viewModel.categoryAssets
            .observe(viewLifecycleOwner, categoryAssetObserver)
        _viewModel.assetsScreenState.observe(viewLifecycleOwner, screenStateObserver)
        _viewModel.parkingMeters.observe(viewLifecycleOwner, parkingMetersObserver)
    }

    private fun doRefresh() {
        _viewModel.refreshCreateAssetsUI()
    }

    /**
     * Shows the shared info container with an error image and hides the category swipe layout; the
     * text defaults to the generic request error.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.visibility = View.VISIBLE
        _infoMessageContainer.setMessage(message)
        _infoMessageContainer.setImage(InfoMessageLayout.InfoLayoutImage.ERROR)
        _swipeRefreshAssets.visibility = View.GONE
    }

    /**
     * Also hides the shared info container, so only the meter error view remains visible in the
     * meter panel.
     */
    private fun showParkingMetersErrorMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.visibility = View.GONE
        _parkingMetersRV.visibility = View.GONE
        _errorMessageParkingMetersContainer.visibility = View.VISIBLE
        _errorMessageParkingMetersContainer.setMessage(message)
        _errorMessageParkingMetersContainer.setImage(InfoMessageLayout.InfoLayoutImage.ERROR)
    }

    private fun hideParkingMetersErrorMessage() {
        _parkingMetersRV.visibility = View.VISIBLE
        _errorMessageParkingMetersContainer.visibility = View.GONE
    }

    private fun hideErrorMessage() {
        _infoMessageContainer.visibility = View.GONE
        _swipeRefreshAssets.visibility = View.VISIBLE
    }

    /**
     * A non-null empty list, such as zero categories returned, shows the no-assets text. A null
     * list passes the first test and fails the second, so it shows the generic request error. Only
     * a list with at least one item reaches the adapter, together with the pair's second element.
     */
    private val categoryAssetObserver = Observer<Pair<ArrayList<GenericNameACO>?, GenericNameACO?>>() {
        if (it.first?.isEmpty() == true) {
            showErrorMessage(String.format(resources.getString(R.string.no_assets_message)))
            return@Observer
        }
        if (it.first.isNullOrEmpty()) {
            showErrorMessage()
            return@Observer
        }

        hideErrorMessage()
        _assetsAdapter.setCategories(it.first, it.second)
    }

    /**
     * Uses the same empty-versus-null split as the category observer. A null meter list calls
     * showErrorMessage, which shows the shared info container and hides the category swipe layout;
     * it does not use the meter error view.
     */
    private val parkingMetersObserver =
        Observer<Pair<ArrayList<ParkingMeterDetails>?, ParkingMeterDetails?>>() {
            if (it.first?.isEmpty() == true) {
                showParkingMetersErrorMessage(
                    String.format(
                        resources.getString(R.string.no_parking_meters__message)
                    )
                )
                return@Observer
            }
            if (it.first.isNullOrEmpty()) {
                showErrorMessage()
                return@Observer
            }

            // The shared info container is hidden here directly because
            // hideParkingMetersErrorMessage only handles the meter views.
            _infoMessageContainer.visibility = View.GONE
            hideParkingMetersErrorMessage()
            _parkingMetersAdapter.setParkingMeters(it.first, it.second)
        }

    /**
     * START shows the category list; every other state shows the parking meter panel with search.
     * The meter error view is hidden in both branches and reappears only through
     * parkingMetersObserver.
     */
    private val screenStateObserver = Observer<OccurrenceCreateAssetScreenState> {
        if (it == OccurrenceCreateAssetScreenState.START) {
            _swipeRefreshAssets.visibility = View.VISIBLE
            _categoriesRV.visibility = View.VISIBLE

            _swipeRefreshParkingMeters.visibility = View.GONE
            _parkingMetersLayout.visibility = View.GONE
            _searchParkingMeters.visibility = View.GONE
            _parkingMetersRV.visibility = View.GONE
            _errorMessageParkingMetersContainer.visibility = View.GONE
        } else {
            _swipeRefreshAssets.visibility = View.GONE
            _categoriesRV.visibility = View.GONE

            _swipeRefreshParkingMeters.visibility = View.VISIBLE
            _parkingMetersLayout.visibility = View.VISIBLE
            _searchParkingMeters.visibility = View.VISIBLE
            _parkingMetersRV.visibility = View.VISIBLE
            _errorMessageParkingMetersContainer.visibility = View.GONE
        }
    }

    /**
     * Gets the last known location of the device and passes it to the view model.
     */
    private fun getDeviceLocation() {
        try {
            // Reports the grant to the view model with PARKING_METER before the asynchronous
            // lookup, so the flag reaches it even if no location follows.
            if (_locationPermissionGranted) {
                _viewModel.locationPermissionGranted(
                    _locationPermissionGranted,
                    OccurrenceLocationStepType.PARKING_METER
                )
                val locationResult = _fusedLocationProviderClient.lastLocation
                // The listener is tied to the activity's lifecycle. A failed task, or a null
                // result such as when the device has no cached fix, leaves the view model's
                // location unchanged.
                locationResult.addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        _lastKnownLocation = task.result
                        if (_lastKnownLocation != null) {
                            _viewModel.setLastKnownLocation(_lastKnownLocation)
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    /**
     * Prompts the user for permission to use the device location.
     */
    private fun getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            _locationPermissionGranted = true
            getDeviceLocation()
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_occurrence_step_categories_asset,
            container,
            false
        )
    }

    /**
     * First reports the flag as false to the view model, so a denial or an unknown request code
     * stays reported as false. A matching code whose first result is granted sets the flag to true
     * and fetches the location.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        _locationPermissionGranted = false
        _viewModel.locationPermissionGranted(
            _locationPermissionGranted,
            OccurrenceLocationStepType.PARKING_METER
        )

        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    _locationPermissionGranted = true
                    getDeviceLocation()
                }
            }
        }
        // Runs for every result. When access was granted, the location is requested a second time;
        // otherwise the flag is false and this call does nothing.
        getDeviceLocation()
    }

    /**
     * Category taps from OccurrenceCategoryAdapter are passed unchanged to the view model.
     */
    override fun onItemClick(item: GenericNameACO) {
        _viewModel.categoryAssetClick(item)
    }

    /**
     * Parking meter taps from ParkingMetersAdapter are passed unchanged to the view model.
     */
    override fun onItemClick(item: ParkingMeterDetails) {
        _viewModel.parkingMeterClick(item)
    }
}
