/*
 * Shows a paged, scrollable list of tow trucks and lets the user assign one to their current team.
 * On creation it builds the view model and views, registers observers and asks for the first page
 * from offset 0. Scrolling near the end asks for the next page, and swipe-to-refresh clears the
 * list and starts again from offset 0. Every page result goes through towTruckObserver, which adds
 * to the shared list. A tap sends an assignment request, and teamResponseObserver opens the
 * landing screen once it succeeds.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.TowTruckAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowTruckItemClickListener
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.startLandingActivity
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowTruckRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowTruckListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowTruckListViewModelFactory
import com.seldavan.sdk.iparque.models.vehicles.TowTruck
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class ChangeTowTruckActivity : BaseActivity(), OnTowTruckItemClickListener {
    /**
     * Holds every truck loaded so far across pages; each successful page is appended here and the
     * whole list is handed to the adapter.
     */
    private lateinit var _towTrucksList: ArrayList<TowTruck>
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _infoMessage: TextView
    private lateinit var _loading: ProgressBar
    private lateinit var _towTruckListViewModel: TowTruckListViewModel
    private lateinit var _towTrucksLayout: SwipeRefreshLayout
    private lateinit var _list: RecyclerView
    private lateinit var _adapter: TowTruckAdapter
    private lateinit var _viewManager: LinearLayoutManager
    /**
     * Only set in onItemClick, right before setTowTruck reads it, so it must not be read before
     * the first tap.
     */
    private lateinit var _selectedTruck: TowTruck

    /**
     * Total count reported by the server's last page response; the scroll listener stops asking
     * for pages once the adapter holds this many.
     */
    var totalItems = 0
    var currentPage = 1
    /**
     * Acts as a gate that is true when a new page may be requested: the scroll listener sets it
     * false before a request, and the page observer sets it back to true on success or error, so
     * only one page request is in flight at a time.
     */
    var isLoadingNewPage = true

    companion object {
        /**
         * A new page is requested when fewer than this many items remain below the visible ones.
         */
        const val MIN_ITEMS_TO_RELOAD = 2
        const val FILL_COLLECTIONS = "towTruckType,towTruckState"

        const val TOW_TRUCK_STATE_ACTIVE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_tow_truck)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        setSupportActionBar(myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(applicationContext)
        settings = Settings(applicationContext)

        _towTruckListViewModel = ViewModelProvider(this, TowTruckListViewModelFactory(sessionManager, TowTruckRepository(), SupervisorRolesRepository())).get(
            TowTruckListViewModel::class.java
        )

        setupUI()
        setupObservers()

        _towTruckListViewModel.getTowTrucks(1, true, 0, FILL_COLLECTIONS)
    }

    private fun setupUI() {
        _loading = findViewById(R.id.loading)
        _infoMessageContainer = findViewById(R.id.info_message_container)
        _infoMessage = findViewById(R.id.info_message)
        _towTrucksLayout = findViewById(R.id.tow_trucks_container_swipe_refresh)
        _list = findViewById(R.id.tow_trucks)
        _adapter = TowTruckAdapter( this, this)
        _viewManager = LinearLayoutManager(this)

        _list.apply {
            adapter = _adapter
            layoutManager = _viewManager
        }

        _towTrucksList = ArrayList()

        ColorSchemeHelper.setSwipeRefreshColorScheme(applicationContext, _towTrucksLayout)

        // The spinner is cleared at once rather than when the data arrives; the loading bar shows
        // progress instead.
        _towTrucksLayout.setOnRefreshListener {
            doRefresh()
            _towTrucksLayout.isRefreshing = false
        }

        _infoMessageContainer.setSwipeRefreshListener {
            doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }

        _list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (dy > 0) {
                    val visibleItems = _viewManager.childCount
                    // This local shadows the field of the same name, so the server total is read
                    // through this@ChangeTowTruckActivity in the check below.
                    val totalItems = _viewManager.itemCount

                    // Request the next page while scrolling down and more items remain on the server
                    if (isLoadingNewPage) {
                        // Example: 20 items loaded, server total 50, first visible position 15 and
                        // 4 visible gives 20 - 15 - 4 = 1, which is below 2, so the next page is
                        // requested with offset 20.
                        if ((_viewManager.itemCount < this@ChangeTowTruckActivity.totalItems) && (((totalItems - _viewManager.findFirstVisibleItemPosition()) - visibleItems) < MIN_ITEMS_TO_RELOAD)
                        ) {
                            isLoadingNewPage = false

                            val call = _towTruckListViewModel.getTowTrucks(
                                TOW_TRUCK_STATE_ACTIVE,
                                true,
                                totalItems,
                                FILL_COLLECTIONS
                            )
                            // Attaches the shared observer to the LiveData returned for this page
                            // request, so its result goes through the same append path as the
                            // first page.
                            call.observe(this@ChangeTowTruckActivity, towTruckObserver)

                        }
                    }
                }
            }
        })
    }

    private fun setupObservers() {
        val call = _towTruckListViewModel.towTrucks
        call.observe(this, towTruckObserver)

        _towTruckListViewModel.teamResponse.observe(this, teamResponseObserver)
    }

    private val towTruckObserver = Observer<Resource<PaginationResponse<TowTruck>>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                hideInfoMessage()

                with (response)  {
                    data?.apply {
                        // Items are appended, not replaced, so results from successive offsets
                        // build up one list; a refresh swaps in an empty list first.
                        _towTrucksList.addAll(items)
                        this@ChangeTowTruckActivity.currentPage = pageIndex
                        // this.totalItems here is the response's count, not the activity field.
                        this@ChangeTowTruckActivity.totalItems = this.totalItems
                    }
                }

                _adapter.setTowTrucks(_towTrucksList)

                hideLoading()
                // Reopens the gate so the scroll listener can request the next page.
                isLoadingNewPage = true
            }
            Status.ERROR -> {
                showInfoMessage()
                hideLoading()
                // The gate is reopened on error too, so scrolling again retries the same offset.
                isLoadingNewPage = true
            }
        }
    }

    private fun doRefresh() {
        // Replacing the list makes the next successful page start from an empty list; until it
        // arrives the adapter still shows the old items.
        _towTrucksList = ArrayList()
        currentPage = 1
        totalItems = 0

        _towTruckListViewModel.getTowTrucks(TOW_TRUCK_STATE_ACTIVE, true, 0, FILL_COLLECTIONS)
    }

    private fun setTowTruck() {
        // The request carries only the truck id, while the team comes from the session's team
        // composition id.
        val request = AssignTowTruckRequest(_selectedTruck.id)

        _towTruckListViewModel.setTeam(
            sessionManager.getTeamCompositionId(),
            request,
            _selectedTruck
        )
    }

    private val teamResponseObserver =
        Observer<Resource<SaveResponse>> { response ->
            when (response.status) {
                Status.LOADING -> {
                    hideInfoMessage()
                    showLoading()
                }
                Status.SUCCESS -> {
                    hideInfoMessage()
                    hideLoading()

                    // After a successful assignment, moves on to the landing screen for the
                    // removal role.
                    startLandingActivity(SupervisorRoleType.REMOVAL, settings, this)
                }
                Status.ERROR -> {
                    showInfoMessage()
                    hideLoading()
                }
            }
        }

    private fun showLoading() {
        _loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        _loading.visibility = View.GONE
    }

    override fun goBack() {
        // Back navigation opens the navigation drawer instead of closing this screen.
        openNavigationDrawer()
    }

    /**
     * The error view and the list container are shown one at a time, so showing the message hides
     * the list until hideInfoMessage runs.
     */
    private fun showInfoMessage(message: String = getString(com.seldavan.iparque.enforcer.R.string.request_error)) {
        _infoMessageContainer.visibility = View.VISIBLE
        _towTrucksLayout.visibility = View.GONE
        _infoMessage.text = message
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.visibility = View.GONE
        _towTrucksLayout.visibility = View.VISIBLE
    }

    override fun onItemClick(item: TowTruck) {
        // Stores the tapped truck before setTowTruck, which reads it to build the request.
        _selectedTruck = item
        setTowTruck()
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.change_tow_truck
    }
}
