/*
 * Shows, inside a tab, the towed vehicles currently in the park, loaded through a view model
 * shared with the host activity. onViewCreated binds the views, builds the adapter and subscribes
 * vehicleObserver to the view model's inParkVehicles LiveData. onResume and both swipe-refresh
 * gestures call getInParkVehicles, and the Resource status it publishes decides which of the
 * progress bar, list, empty message or error message is visible. setupUI must run before
 * setupObservers, because the observer uses the lateinit views it assigns. Tapping a row opens a
 * details activity for that vehicle's id.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.activity.TowParkVehicleDetailsActivity
import com.seldavan.iparque.enforcer.adapters.TowParkVehiclesAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkVehicleItemClickListener
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.EmptyListLayout
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowedVehiclesActivityViewModel
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.responses.PaginationResponse

class TowedVehiclesInParkTab : Fragment(), OnTowParkVehicleItemClickListener {
    /**
     * Cleared and refilled on every SUCCESS, so it holds only the items of the latest response.
     * This same instance is handed to the adapter.
     */
    private var _vehicleList = ArrayList<TowedVehicle>()
    private lateinit var viewModel: TowedVehiclesActivityViewModel
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _noResults: EmptyListLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _vehiclesRv: RecyclerView
    private lateinit var _adapter: TowParkVehiclesAdapter
    private lateinit var _swipeRefresh: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_towed_vehicles_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the provider to requireActivity() shares one view model with the host activity,
        // so its data outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(TowedVehiclesActivityViewModel::class.java)
        setupUI(view)
        setupObservers()
    }

    fun setupUI(view: View){
        /// Init ui components
        _loading = view.findViewById(R.id.loading)
        _noResults = view.findViewById(R.id.no_results)
        _infoMessage = view.findViewById(R.id.info_message_container)
        _swipeRefresh = view.findViewById(R.id.swipe_refresh)

        _vehiclesRv = view.findViewById(R.id.vehicles_rv)

        /// Setup/configure ui components
        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), _swipeRefresh)
        // The spinner is stopped at once rather than when the request ends; progress is shown by
        // _loading when the LOADING status arrives.
        _swipeRefresh.setOnRefreshListener {
            doRefresh()
            // Stop the refresh rotation by setting to false.
            _swipeRefresh.isRefreshing = false
        }

        _infoMessage.setSwipeRefreshListener{
            doRefresh()
            _infoMessage.isRefreshing(false)
        }

        // init RecyclerView
        _adapter = TowParkVehiclesAdapter(requireContext(), this, true)
        val layoutManager = LinearLayoutManager(requireContext())
        _vehiclesRv.adapter = _adapter
        _vehiclesRv.layoutManager = layoutManager

        // A new view gets a fresh empty list, so nothing from a previous view is kept.
        _vehicleList = ArrayList()
    }

    /// Setup all observers
    fun setupObservers() {
        // Bound to viewLifecycleOwner, so the subscription ends when the view is destroyed.
        // LiveData also hands its latest value to a newly active observer, so a recreated view
        // shows the last result without waiting.
        viewModel.inParkVehicles.observe(viewLifecycleOwner, vehicleObserver)
    }

    /// Get in park vehicles from the view model
    private fun doRefresh() {
        viewModel.getInParkVehicles()
    }

    /**
     * With no argument, the generic request_error string is shown.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        show(_infoMessage)
        _infoMessage.setMessage(message)
    }

    private fun showNoResultsMessage(message: String = getString(R.string.no_towed_vehicles)) {
        show(_noResults)
        _noResults.setMessage(message)
    }

    ////// LISTENERS
    // RecyclerView Click Listener
    override fun onItemClick(item: TowedVehicle) {

        val detailsIntent = Intent(requireActivity(), TowParkVehicleDetailsActivity::class.java)
        // The details activity must read the id under this exact key.
        detailsIntent.putExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", item.id)
        startActivity(detailsIntent)
    }

    ////// OBSERVERS
    // In Park Vehicles Observer
    private val vehicleObserver = Observer<Resource<PaginationResponse<TowedVehicle>>> { it ->
        when(it.status) {
            // Null data counts as an empty result. For example, a response with zero items hides
            // the list and shows no_towed_vehicles.
            Status.SUCCESS -> {
                hide(_infoMessage)
                hide(_noResults)

                _vehicleList.clear()
                val data = it.data
                if (data != null) {
                    _vehicleList.addAll(data.items)
                }
                if(_vehicleList.isEmpty()){
                    showNoResultsMessage()
                    hide(_loading)
                    hide(_vehiclesRv)
                } else {
                    _adapter.setTowParkVehicles(_vehicleList)
                    show(_vehiclesRv)
                    hide(_loading)
                }
            }
            // The list is hidden, so stale rows from an earlier success are not shown next to the
            // error.
            Status.ERROR -> {
                showInfoMessage()
                hide(_loading)
                hide(_vehiclesRv)
            }
            // The list is left as it is, so earlier rows stay visible under the progress bar until
            // the result arrives.
            Status.LOADING -> {
                hide(_infoMessage)
                hide(_noResults)
                show(_loading)
            }
        }
    }

    /**
     * Runs on first display and on every return, such as coming back from the details screen, so
     * the list is reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        doRefresh()
    }

}
