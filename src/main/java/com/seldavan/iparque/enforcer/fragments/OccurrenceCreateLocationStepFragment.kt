/*
 * Lets the user pick a location for a new occurrence on a Google Map and passes it to an
 * OccurrenceCreateViewModel shared with the host activity. onViewCreated wires the proceed button
 * and the LiveData observers, then starts the MapView. When the map is ready, onMapReady checks
 * the location permission, sets up the my-location layer, reads the last known device location and
 * sends map taps to the view model. The view model's locationMarker is what redraws the map, so
 * taps reach the map only through the view model. Lifecycle events are forwarded to the MapView by
 * hand.
 */
package com.seldavan.iparque.enforcer.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.OccurrenceLocationStepType
import com.seldavan.iparque.enforcer.helpers.MapHelper
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

class OccurrenceCreateLocationStepFragment : Fragment(), OnMapReadyCallback {

    private lateinit var _fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var _mapView: MapView
    private lateinit var _proceedButton: Button
    private lateinit var _viewModel: OccurrenceCreateViewModel

    private lateinit var _map: GoogleMap
    private var _marker: LatLng? = null
    private var _lastKnownLocation: Location? = null
    private var _locationPermissionGranted: Boolean = false
    private var _sessionManager: SessionManager? = null

    companion object {
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    }

    /**
     * Runs for every locationMarker value, but only draws once onMapReady has set _map, so a value
     * delivered earlier is kept in _marker and not drawn. clear() removes the previous pin, which
     * keeps at most one marker on the map. Centering uses the pin plus the device location: with
     * both known, two points go to MapHelper.center; with neither, the camera is left alone.
     */
    private val addLocationObserver = Observer<LatLng> { location ->
        _marker = location
        if (this::_map.isInitialized) {
            var markers = emptyList<LatLng>()

            _map.clear()

            if(_marker != null) {
                _map.addMarker(MarkerOptions()
                    .position(_marker!!))

                markers += _marker!!
            }

            if (_lastKnownLocation != null) {
                markers += LatLng(_lastKnownLocation!!.latitude, _lastKnownLocation!!.longitude)
            }

            if (markers.isNotEmpty()) {
                MapHelper.center(_map, markers)
            }
        }
    }

    /**
     * Only a true value opens the dialog; false values are ignored.
     */
    private val locationErrorObserver = Observer<Boolean> { showLocationError ->
        if (showLocationError) {
            AlertDialogManager.showAlertDialog(requireContext(),
                resources.getString(R.string.occurrence_wizard_location_step),
                resources.getString(R.string.dialog_message_error_select_location),
                resources.getString(R.string.ok))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        _fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        _sessionManager = SessionManager(activity?.applicationContext)

        // Scoped to the activity rather than the fragment, so this step shares its state with
        // whatever else uses the same view model in that activity.
        _viewModel = ViewModelProvider(requireActivity()).get(OccurrenceCreateViewModel::class.java)

        setupUi(view)
        setupObservers()
        // MapView must receive onCreate before getMapAsync. The other lifecycle calls are
        // forwarded in onResume, onPause, onDestroyView and onLowMemory.
        _mapView.onCreate(savedInstanceState)
        _mapView.getMapAsync(this)
    }

    private fun setupUi(view: View) {

        _mapView = view.findViewById<View>(R.id.mapView) as MapView

        _proceedButton = view.findViewById(R.id.proceed_button)
        // No check is made here; the click is handed to the view model as is.
        _proceedButton.setOnClickListener {
            _viewModel.locationClick()
        }
    }

    private fun setupObservers() {

        // Bound to viewLifecycleOwner so observers end with the view, and a recreated view
        // registers fresh ones without duplicates.
        _viewModel.showLocationError.observe(viewLifecycleOwner, locationErrorObserver)

        _viewModel.locationMarker.observe(viewLifecycleOwner, addLocationObserver)
    }

    @SuppressLint("MissingPermission")
    private fun getDeviceLocation() {
        // The permission flag can be out of date if the user revokes access, so a
        // SecurityException is caught and the location is simply skipped.
        try {
            if (_locationPermissionGranted) {
                _viewModel.locationPermissionGranted(_locationPermissionGranted, OccurrenceLocationStepType.MAP)
                // lastLocation can complete successfully with a null result when the device has no
                // cached fix, which is why null is checked before storing it.
                val locationResult = _fusedLocationProviderClient.lastLocation
                locationResult.addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // Storing the fix does not recenter the map; addLocationObserver only uses
                        // it the next time a marker value arrives.
                        _lastKnownLocation = task.result
                        if (_lastKnownLocation != null) {
                            _viewModel.setLastKnownLocation(_lastKnownLocation)
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            // Left blank intentionally
        }
    }

    @SuppressLint("MissingPermission")
    private fun updateLocationUI() {
        try {
            // Reports the flag to the view model first, then toggles the map's my-location layer
            // to match; _map must already be set.
            _viewModel.locationPermissionGranted(_locationPermissionGranted, OccurrenceLocationStepType.MAP)
            if (_locationPermissionGranted) {
                _map.isMyLocationEnabled = true
                _map.uiSettings.isMyLocationButtonEnabled = true
            } else {
                _map.isMyLocationEnabled = false
                _map.uiSettings.isMyLocationButtonEnabled = false
                // Dropping the stale fix keeps later centering from including a position the app
                // can no longer read.
                _lastKnownLocation = null
            }
        } catch (e: SecurityException) {
            // Left blank intentionally
        }
    }

    private fun getLocationPermission() {

        if (ContextCompat.checkSelfPermission(this.requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {

            _locationPermissionGranted = true
            _viewModel.locationPermissionGranted(_locationPermissionGranted, OccurrenceLocationStepType.MAP)
        } else {
            // The answer arrives later in onRequestPermissionsResult with this request code; until
            // then the flag stays false.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_occurrence_step_location, container, false)
    }

    override fun onMapReady(googleMap: GoogleMap) {

        _map = googleMap

        _map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))

        _map.uiSettings.isMyLocationButtonEnabled = false

        // Order matters: updateLocationUI and getDeviceLocation both read the flag that
        // getLocationPermission may set.
        getLocationPermission()
        updateLocationUI()
        getDeviceLocation()

        // Taps only update the view model; the pin is drawn when addLocationObserver receives the
        // new value.
        _map.setOnMapClickListener {
            _viewModel.setLocationMarker(it)
        }

        _viewModel.getLocationMarker()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Starting from false means an unknown request code or an empty result, as when the dialog
        // is dismissed, is treated as a denial.
        _locationPermissionGranted = false
        _viewModel.locationPermissionGranted(_locationPermissionGranted, OccurrenceLocationStepType.MAP)
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {

                if (grantResults.isNotEmpty()) {
                    // Index 0 matches the single permission passed to requestPermissions.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        _locationPermissionGranted = true
                        _viewModel.locationPermissionGranted(_locationPermissionGranted, OccurrenceLocationStepType.MAP)
                    }
                }
            }
        }
        // Applies the new flag to the map whether it was granted or not.
        updateLocationUI()
    }

    override fun onResume() {
        super.onResume()
        _mapView.onResume()
    }

    override fun onPause() {

        super.onPause()
        _mapView.onPause()
    }

    override fun onDestroyView() {
        // The MapView is destroyed with the fragment's view, before super, since it belongs to
        // that view.
        _mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _mapView.onLowMemory()
    }
}
