/*
 * Lists available tow trucks page by page and, when one is tapped, assigns it to the current
 * supervisor's team before opening the landing screen. onCreate builds two view models, binds the
 * views, registers LiveData observers and requests the first page. Scrolling near the end fetches
 * the next page with the loaded count as skip, and swipe refresh resets the list and paging state.
 * A tap runs a chain of requests through the observers: saving team members, then setTeam with the
 * returned composition id, then logging the REMOVAL role, then opening the landing activity.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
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
import com.seldavan.iparque.enforcer.repository.EnforcementTeamRepository
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowTruckRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModel
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.TowTruckListViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowTruckListViewModelFactory
import com.seldavan.sdk.iparque.models.vehicles.TowTruck
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

class TowTruckActivity :
    BaseActivity(),
    OnTowTruckItemClickListener {

    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessageContainer: InfoMessageLayout
    private lateinit var _towTrucksLayout: SwipeRefreshLayout
    private lateinit var _list: RecyclerView
    private lateinit var _infoMessage: TextView
    private lateinit var _towTruckListViewModel: TowTruckListViewModel
    private lateinit var _enforcementTeamMembersViewModel: EnforcementTeamMembersViewModel
    private lateinit var _adapter: TowTruckAdapter
    private lateinit var _viewManager: LinearLayoutManager
    /**
     * Collects every page received. The adapter is handed this list after each success, and
     * doRefresh swaps in a new empty one.
     */
    private lateinit var _towTrucksList: ArrayList<TowTruck>
    /**
     * Set only by onItemClick. The setMembers observer checks isInitialized before reading it.
     */
    private lateinit var _selectedTruck: TowTruck

    /**
     * Server total from the latest page. While it is 0, before the first success or after a
     * refresh, the scroll listener requests nothing.
     */
    var totalItems = 0
    var currentPage = 1
    /**
     * Paging gate: the scroll listener clears it before requesting a page, and towTruckObserver
     * sets it again on success or error, so only one page request is in flight from scrolling.
     */
    var isLoadingNewPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tow_truck)
        setSupportActionBar(findViewById(R.id.toolbar_actionbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // These inherited fields must be set before any observer fires, because setMembers and the
        // success branches read them.
        sessionManager = SessionManager(applicationContext)
        settings = Settings(applicationContext)

        /* TOW TRUCK TEAM */
        val towTrucksRepository = TowTruckRepository()
        val supervisorRolesRepository = SupervisorRolesRepository()
        val towTruckListViewModelFactory = TowTruckListViewModelFactory(sessionManager, towTrucksRepository, supervisorRolesRepository)

        // A ViewModelProvider scoped to the activity keeps the view model across recreation, so
        // its LiveData can redeliver a last result to new observers.
        _towTruckListViewModel = ViewModelProvider(this, towTruckListViewModelFactory).get(TowTruckListViewModel::class.java)

        /* ENFORCEMENT TEAMS */
        val enforcementTeamRepository = EnforcementTeamRepository()
        val viewModelFactory = EnforcementTeamMembersViewModelFactory(enforcementTeamRepository)

        _enforcementTeamMembersViewModel =
            ViewModelProvider(this, viewModelFactory).get(EnforcementTeamMembersViewModel::class.java)

        // Views and the adapter are bound before observers are registered, since every observer
        // writes to them.
        setupUI()
        setupObservers()

        // State id 1 matches TOW_TRUCK_STATE_ACTIVE; skip 0 starts from the first item.
        _towTruckListViewModel.getTowTrucks(1, true, 0, FILL_COLLECTIONS)
    }

    private fun setupUI() {

        _loading = findViewById(R.id.loading)
        _infoMessageContainer = findViewById(R.id.info_message_container)
        _infoMessage = findViewById(R.id.info_message)

        _towTrucksLayout = findViewById(R.id.tow_trucks_container_swipe_refresh)
        _list = findViewById(R.id.tow_trucks)
        // The activity is also the click listener, so taps reach onItemClick.
        _adapter = TowTruckAdapter(this, this)

        _viewManager = LinearLayoutManager(this)
        _list.adapter = _adapter
        _list.layoutManager = _viewManager

        _towTrucksList = ArrayList()

        /*
         list listener to force reload
          */
        _list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (dy > 0) {

                    val visibleItemCount = _viewManager.childCount
                    val totalItemCount = _viewManager.itemCount

                    // Requests only when no page is pending and the layout shows fewer items than
                    // the server total.
                    if (isLoadingNewPage && _viewManager.itemCount < totalItems) {

                        // Example: 10 items, first visible 5, 4 visible gives 10 - 5 = 5 and 5 - 4 =
                        // 1. That is below MIN_ITEMS_TO_RELOAD, so the next batch is requested.
                        if ((totalItemCount - _viewManager.findFirstVisibleItemPosition()) - visibleItemCount < MIN_ITEMS_TO_RELOAD) {

                            // Cleared before the call so further scroll events during the fetch
                            // don't send duplicate requests.
                            isLoadingNewPage = false

                            _towTruckListViewModel
                                .getTowTrucks(
                                    towTruckStateId = 1,
                                    onlyAvailable = true,
                                    skip =  totalItemCount,
                                    fillCollections = FILL_COLLECTIONS
                                )
                        }
                    }
                }
            }
        })

        ColorSchemeHelper.setSwipeRefreshColorScheme(applicationContext, _towTrucksLayout)

        /* swipe to refresh */
        _towTrucksLayout.setOnRefreshListener {
            this.doRefresh()
            // The swipe indicator is dropped at once; progress is shown by _loading through the
            // observers.
            _towTrucksLayout.isRefreshing = false
        }

        // The message layout has its own refresh gesture, so a reload stays possible while
        // showInfoMessage hides the list container.
        _infoMessageContainer.setSwipeRefreshListener {
            this.doRefresh()
            _infoMessageContainer.isRefreshing(false)
        }
    }

    private fun setupObservers() {

        /*
            summon city tow trucks
         */
        _towTruckListViewModel.towTrucks.observe(this, towTruckObserver)

        _towTruckListViewModel.teamResponse.observe(this, teamResponseObserver)

        /* log supervisor role*/
        _towTruckListViewModel.mLogSupervisorRoleResponse.observe(this, logSupervisorRoleObserver)

        /* Save enforcement team members */
        _enforcementTeamMembersViewModel.mSetMembersResponse.observe(this, setMembersObserver)

    }

    /**
     * Resetting totalItems to 0 blocks scroll paging until the new first page arrives. The adapter
     * keeps showing the old list until then.
     */
    private fun doRefresh() {
        this._towTrucksList = ArrayList()
        this.currentPage = 1
        this.totalItems = 0
        /*
         summon city tow trucks
        */
        this._towTruckListViewModel.getTowTrucks(
            towTruckStateId = 1,
            onlyAvailable = true,
            skip = 0,
            fillCollections = FILL_COLLECTIONS
        )
    }

    /**
     * Builds the member list with the current user first, followed by the stored team composition,
     * and sends it for the session's entity and team. The tapped truck is stored in the session
     * before the request is sent.
     */
    private fun setMembers() {

        val members = ArrayList<Int>()
        members.add(this.sessionManager.userId)
        members.addAll(this.sessionManager.teamComposition)

        val membersRequest = MembersRequest()

        membersRequest.supervisorId = this.sessionManager.userId
        membersRequest.members = members
        membersRequest.userTypeId = 2
        membersRequest.userId = this.sessionManager.userId

        this.sessionManager.setTowTruck(this._selectedTruck)

        _enforcementTeamMembersViewModel.setMembers(
            entityId = this.sessionManager.entity,
            teamId = this.sessionManager.team.id,
            request = membersRequest
        )
    }

    /**
     * Final step of the assignment chain. On success the loading view stays up while the landing
     * activity is started for the REMOVAL role.
     */
    private val logSupervisorRoleObserver = Observer<Resource<SaveResponse>> {

        when (it.status) {

            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                startLandingActivity(SupervisorRoleType.REMOVAL, this.settings, this)
            }

            Status.ERROR -> {
                hideLoading()
            }
        }
    }

    private val setMembersObserver = Observer<Resource<SaveResponse>> {

        when (it.status) {

            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }

            Status.SUCCESS -> {

                // A result kept from before the activity was recreated has no tapped truck here.
                if (!this::_selectedTruck.isInitialized) return@Observer

                // Stores the new composition id from the save response. The double-bang throws if
                // data or its id is null.
                this.sessionManager.setTeamCompositionId(it.data?.id!!)

                // The result of this call arrives at teamResponseObserver.
                this._towTruckListViewModel.setTeam(
                    teamCompositionId = it.data.id,
                    request = AssignTowTruckRequest(this._selectedTruck.id),
                    towTruck = this._selectedTruck
                )
            }

            Status.ERROR -> {
                // The default request error message replaces the list.
                showInfoMessage()
                hideLoading()
            }

        }
    }

    /**
     * Appends each page to the list. A success with null data leaves the list unchanged but still
     * updates the adapter and reopens paging.
     */
    private val towTruckObserver = Observer<Resource<PaginationResponse<TowTruck>>> {
        when (it.status) {

            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }

            Status.SUCCESS -> {

                hideInfoMessage()

                val response = it.data

                if (response != null) {

                    val towTrucks = response.items
                    // Pages accumulate, e.g. 10 then 10 gives 20 items, which the next scroll uses
                    // as skip.
                    this._towTrucksList.addAll(elements = towTrucks)

                    this.currentPage = response.pageIndex
                    this.totalItems = response.totalItems
                }

                this._adapter.setTowTrucks(this._towTrucksList)
                hideLoading()
                isLoadingNewPage = true
            }

            Status.ERROR -> {
                showInfoMessage()
                hideLoading()
                isLoadingNewPage = true
            }
        }
    }

    /**
     * After the truck is assigned, logs only the current user under the REMOVAL role.
     */
    private val teamResponseObserver = Observer<Resource<SaveResponse>> {

        when (it.status) {

            Status.LOADING -> {
                hideInfoMessage()
                showLoading()
            }

            Status.SUCCESS -> {

                hideInfoMessage()
                hideLoading()

                this._towTruckListViewModel
                    .log(
                        supervisors = mutableListOf(
                            this.sessionManager.userId
                        ),
                        roleId = SupervisorRoleType.REMOVAL.ordinal
                    )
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

    /**
     * Shows the message and hides the swipe list container. hideInfoMessage reverses both
     * visibility changes.
     */
    private fun showInfoMessage(message: String = getString(R.string.request_error)) {
        _infoMessageContainer.visibility = View.VISIBLE
        _towTrucksLayout.visibility = View.GONE
        _infoMessage.text = message
    }

    private fun hideInfoMessage() {
        _infoMessageContainer.visibility = View.GONE
        _towTrucksLayout.visibility = View.VISIBLE
    }

    /**
     * Starts the assignment chain for the tapped truck. A second tap before the chain finishes
     * overwrites _selectedTruck.
     */
    override fun onItemClick(item: TowTruck) {
        _selectedTruck = item
        this.setMembers()
    }

    companion object {
        /**
         * A reload is triggered when fewer than this many items remain below the visible ones.
         */
        const val MIN_ITEMS_TO_RELOAD = 2

        const val TOW_TRUCK_STATE_ACTIVE = 1

        /**
         * Sent with every page request, including refreshes and scroll loads.
         */
        const val FILL_COLLECTIONS = "towTruckType,towTruckState"
    }

}
