/*
 * Lists the active tow parks in the vehicle removal flow and lets the user pick one. The view
 * model is built once in onViewCreated, and a fresh request is started on every onResume.
 * towParkObserver switches between the loading indicator, the error panel and the list according
 * to each Resource status. A tap stores the chosen park on the host VehicleRemovalActivity and
 * then moves to the confirmation screen. The host activity is cast without checks, so hosting this
 * fragment anywhere else throws ClassCastException.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.activity.VehicleRemovalActivity
import com.seldavan.iparque.enforcer.adapters.TowParkAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkItemClickListener
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkListViewModelFactory
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.responses.PaginationResponse

class RemovalTowParkListFragment : Fragment(), OnTowParkItemClickListener {
    private lateinit var _loading: ProgressBar
    private lateinit var _errorMessageLayout: ConstraintLayout
    private lateinit var _errorMessage: TextView
    private lateinit var _towParksLayout: ConstraintLayout
    private lateinit var _towParkRv: RecyclerView
    /**
     * Collects items from SUCCESS emissions and is handed to the adapter whole; onResume replaces
     * it with an empty list so earlier results are not counted twice.
     */
    private var _towParksList: ArrayList<TowPark> = ArrayList()
    private lateinit var _adapter: TowParkAdapter
    private lateinit var _towParkListViewModel: TowParkListViewModel


    companion object {
        /**
         * Passed as the state argument of getAll in onResume.
         */
        const val STATE_ACTIVE = 1
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The safe call skips menus that have no pictures item.
        menu.findItem(R.id.pictures)?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_removal_towparks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so that the framework calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true)

        _loading = view.findViewById(R.id.loading)
        _errorMessageLayout = view.findViewById(R.id.error_message_container)
        _errorMessage = view.findViewById(R.id.error_message)
        _towParksLayout = view.findViewById(R.id.towparks_container)
        _towParkRv = view.findViewById(R.id.towparks)

        val removalActivity = activity as VehicleRemovalActivity
        removalActivity.toggleMenuVisibility(false)
        // The toolbar arrow pops this fragment's navigation stack instead of taking the activity's
        // default back action.
        removalActivity.toolbar.setNavigationOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        val parkRepository = TowParkRepository()
        val supervisorRepo = SupervisorRolesRepository()
        val towParkVmFactory = TowParkListViewModelFactory(parkRepository, supervisorRepo)
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes while the factory supplies both repositories.
        _towParkListViewModel =
            ViewModelProvider(this, towParkVmFactory)[TowParkListViewModel::class.java]
    }


    override fun onResume() {
        super.onResume()

        val vehicleActivity = (activity as VehicleRemovalActivity)
        vehicleActivity.toolbar.title = resources.getString(R.string.parks)

        // The adapter and layout manager are rebuilt on every resume, so the observer always fills
        // the adapter that is currently attached.
        _adapter = TowParkAdapter(context, this)
        val layoutManager = LinearLayoutManager(context)
        _towParkRv.adapter = _adapter
        _towParkRv.layoutManager = layoutManager

        // Cleared before the request starts; for example, if the previous visit loaded 5 parks and
        // this one loads 5, the adapter shows 5 and not 10.
        _towParksList = ArrayList()
        _towParkListViewModel.getAll(
            vehicleActivity.sessionManager.entity,
            STATE_ACTIVE,
            0
        ).observe(this, towParkObserver)

    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * With no argument the panel shows the generic request_error text, which is what the ERROR
     * branch uses.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        _errorMessageLayout.visibility = View.VISIBLE
        _errorMessage.text = message
    }

    private fun hideErrorMessage() {
        _errorMessageLayout.visibility = View.GONE
    }

    private fun showList() {
        _towParksLayout.visibility = View.VISIBLE
    }

    private fun hideList() {
        _towParksLayout.visibility = View.GONE
    }

    /**
     * LOADING hides the list and the error panel, SUCCESS appends the received items and shows the
     * list, and ERROR shows the error panel while hiding the list and the spinner.
     */
    private val towParkObserver = Observer<Resource<PaginationResponse<TowPark>>> {
        when (it.status) {
            Status.LOADING -> {
                hideErrorMessage()
                hideList()
                showLoading()
            }
            Status.SUCCESS -> {
                hideErrorMessage()
                // If data or items is null, nothing is added, but the adapter still receives the
                // current list, which may be empty.
                it.data?.items?.let { items ->
                    _towParksList.addAll(items)
                }
                _adapter.setTowParks(_towParksList)
                showList()
                hideLoading()
            }
            Status.ERROR -> {
                showErrorMessage()
                hideList()
                hideLoading()
            }
        }
    }

    override fun onItemClick(item: TowPark) {
        (activity as VehicleRemovalActivity).park = item
        view?.let {
            val navController = it.findNavController()
            // Navigation happens only while the list is still the current destination, so a second
            // quick tap after the first navigation is ignored.
            if (navController.currentDestination?.id == R.id.nav_removal_park_list_fragment) {
                // Skips navigation if the fragment is no longer attached when the click arrives.
                if (isAdded) {
                    requireView().findNavController().safeNavigateWithArgs(
                        RemovalTowParkListFragmentDirections.navToConfirmPage(),
                        null
                    )
                }
            }
        }
    }
}
