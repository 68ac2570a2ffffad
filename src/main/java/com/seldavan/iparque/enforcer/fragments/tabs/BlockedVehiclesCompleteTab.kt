/*
 * Shows the completed blocked vehicles in a paged list, loading more rows as the user scrolls and
 * reloading from the start on resume or refresh. Requests go out through getBlockedToday on the
 * activity-scoped BlockedVehiclesViewModel, with an offset. Two observed LiveData streams come
 * back: one carries a page of vehicles that drives the progress bar, the info message and the
 * adapter, and the other carries a total count. Both streams write _totalItems, which gates the
 * scroll loader together with isLoadingNewPage. Views are bound in setupUi before setupObservers
 * attaches the observers to the view lifecycle.
 */
package com.seldavan.iparque.enforcer.fragments.tabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.BlockedVehicleCompleteDetailsActivity
import com.seldavan.iparque.enforcer.adapters.BlockedVehiclesCompletedAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnBlockedVehicleClickListener
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModel
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted
import com.seldavan.sdk.iparque.responses.PaginationResponse
import java.util.ArrayList

/**
 * Also acts as the adapter's click listener, opening a details screen for the tapped row.
 */
class BlockedVehiclesCompleteTab : Fragment(), OnBlockedVehicleClickListener {

    companion object {
        /**
         * Passed as the first argument of every getBlockedToday call in this class.
         */
        const val FILL_COLLECTIONS = "vehicle,location,state"
        /**
         * Loading starts when fewer than this many loaded rows remain below the visible ones.
         */
        const val MIN_ITEMS_LEFT_TO_RELOAD = 2
        /**
         * Total used when a page comes back empty or the count request does not succeed, which
         * stops scroll loading.
         */
        const val EMPTY_VALUE = 0
    }

    private lateinit var _errorMessage: TextView
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _loading: ProgressBar
    private lateinit var _list: RecyclerView
    private lateinit var _viewManager: LinearLayoutManager
    private lateinit var _adapter: BlockedVehiclesCompletedAdapter
    private lateinit var _vehiclesSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var _blockedVehiclesViewModel: BlockedVehiclesViewModel
    /**
     * Reported total of completed blocked vehicles; paging only runs while the adapter holds fewer
     * rows than this.
     */
    private var _totalItems: Int = 0
    private var _currentPage: Int = 1
    /**
     * True means no page request is pending; it starts true so the first qualifying scroll can
     * load.
     */
    private var isLoadingNewPage = true
    private var _sessionManager: SessionManager? = null
    private var _blockedVehiclesList: ArrayList<BlockedVehicleACO>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_blocked_vehicles_complete_tab, container, false)
        // Scoped to the activity, so the ViewModel and its data outlive this fragment's view and
        // are shared with anything else in the same activity that asks for it.
        _blockedVehiclesViewModel = ViewModelProvider(requireActivity()).get(BlockedVehiclesViewModel::class.java)

        setupUi(view)
        setupObservers()

        return view
    }

    private fun setupUi(v: View) {
        _vehiclesSwipeRefreshLayout = v.findViewById(R.id.blocked_vehicles_container)
        _list = v.findViewById(R.id.blocked_vehicles)
        _loading = v.findViewById(R.id.loading)
        _infoMessageContainer = v.findViewById(R.id.info_message_container)
        _errorMessage = v.findViewById(R.id.info_message)

        _adapter = BlockedVehiclesCompletedAdapter(requireContext(), this)
        _viewManager = LinearLayoutManager(requireContext())

        _list.adapter = _adapter
        _list.layoutManager = _viewManager

        _blockedVehiclesList = ArrayList()
        _sessionManager = SessionManager(activity?.applicationContext)

        // Requests more items when scrolling down near the end of the loaded list
        _list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward or purely sideways scrolls (dy <= 0) never request a page.
                if (dy > 0) {
                    val visibleItemCount = _viewManager.childCount
                    val totalItemCount = _viewManager.itemCount

                    // Runs only when the user has scrolled down and fewer rows are loaded than the
                    // reported total. With _totalItems at 0 this never passes.
                    if (isLoadingNewPage && totalItemCount < _totalItems && (totalItemCount - _viewManager.findFirstVisibleItemPosition()) - visibleItemCount < MIN_ITEMS_LEFT_TO_RELOAD) {
                        // The flag is cleared while the request is pending and is set back when
                        // its response arrives.
                        isLoadingNewPage = false
                        // The second argument is the number of rows already in the adapter. With
                        // 20 rows, the first visible at 12 and 7 visible, (20 - 12) - 7 = 1 is
                        // under 2, so this sends 20, provided _totalItems is above 20.
                        _blockedVehiclesViewModel.getBlockedToday(
                            FILL_COLLECTIONS, totalItemCount)
                    }
                }
            }
        })

        ColorSchemeHelper.setSwipeRefreshColorScheme(requireContext(), _vehiclesSwipeRefreshLayout)

        _vehiclesSwipeRefreshLayout.setOnRefreshListener {
            doRefresh()
            // The swipe spinner is hidden right away; progress is shown instead by the _loading
            // bar when the page stream reports LOADING.
            _vehiclesSwipeRefreshLayout.isRefreshing = false
        }

        // Same refresh from the info message, so a pull still works while the empty or error
        // message is showing.
        _infoMessageContainer.setSwipeRefreshListener {
            doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }
    }

    private fun setupObservers() {
        // Tied to viewLifecycleOwner, so the observers detach when the view is destroyed and are
        // attached again with the next view.
        _blockedVehiclesViewModel.blockedVehiclesCompleted.observe(viewLifecycleOwner, blockedVehiclesCompletedObserver)
        _blockedVehiclesViewModel.allBlockedVehiclesCompleted.observe(viewLifecycleOwner, allBlockedVehiclesCompletedObserver)
    }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    /**
     * With no argument it shows the generic request error, as the ERROR branch does.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.show()
        _infoMessageContainer.setMessage(message)
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.hide()
    }

    /**
     * Each status updates the progress bar and the info message together, so after any update the
     * two are never shown at once.
     */
    private val blockedVehiclesCompletedObserver =
        Observer<Resource<PaginationResponse<BlockedVehicleCompleted>>> { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    hideInfoMessage()
                    showLoading()
                }
                Status.SUCCESS -> {
                    hideInfoMessage()
                    hideLoading()
                    // Reopens scroll loading now that the request has finished.
                    isLoadingNewPage = true
                    // A null data or items throws here. An empty page shows the message and clears
                    // the adapter rows and total, keeping the page from before.
                    if (resource.data?.items?.isEmpty()!!) {
                        _totalItems = EMPTY_VALUE
                        _adapter.setBlockedVehicles(resource.data?.items!!)
                        showInfoMessage(getString(R.string.missing_completed_blocked_vehicles))
                    } else {
                        _currentPage = resource.data?.pageIndex!!
                        // The page's own total overrides what the count stream last set; whichever
                        // of the two arrives later wins.
                        _totalItems = resource.data?.totalItems!!
                        _adapter.setBlockedVehicles(resource.data?.items!!)
                    }
                }
                Status.ERROR -> {
                    showInfoMessage()
                    hideLoading()
                    // Reset so scrolling can retry after a failed page.
                    isLoadingNewPage = true
                }
            }
        }

    /**
     * Any status other than SUCCESS, LOADING included, drops the total to 0 and so halts scroll
     * loading until a later SUCCESS sets it again.
     */
    private val allBlockedVehiclesCompletedObserver =
        Observer<Resource<Int>> { resource ->
            _totalItems = when (resource.status) {
                Status.SUCCESS -> resource.data ?: EMPTY_VALUE
                else -> EMPTY_VALUE
            }
        }

    /**
     * Always starts over from offset 0, the same request onResume makes.
     */
    private fun doRefresh() {
        _blockedVehiclesViewModel.getBlockedToday(FILL_COLLECTIONS, 0)

    }

    override fun onItemClick(item: BlockedVehicleCompleted) {
        val intent = Intent(requireActivity(), BlockedVehicleCompleteDetailsActivity::class.java).apply {
            // The details activity must read these exact keys to get the vehicle and offence ids.
            putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", item.id)
            putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", item.offenceId)
        }
        startActivity(intent)
    }

    override fun onResume() {
        // Runs on every resume, including the return from the details screen, so the list is
        // reloaded from offset 0 each time.
        _blockedVehiclesViewModel.getBlockedToday(FILL_COLLECTIONS, 0)
        super.onResume()
    }
}
