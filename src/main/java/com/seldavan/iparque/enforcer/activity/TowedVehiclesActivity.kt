/*
 * Shows towed vehicles in two tabs, on the way and in park, for users whose session role is park
 * operator. onCreate checks the role, builds the view model from the session and a
 * TowParkRepository, wires a TabLayout to a ViewPager, and then observes two count streams that
 * relabel the tabs. Paging updates the selected tab through TabLayoutOnPageChangeListener, and
 * selecting a tab moves the pager to that tab's position. setupUI must run before setupObservers,
 * because the observers write to the lateinit tab fields that setupUI assigns.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.repository.ITowParkRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.TowedVehiclesActivityViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowedVehiclesActivityViewModelFactory
import com.google.android.material.tabs.TabLayout

import com.seldavan.iparque.enforcer.adapters.TowedVehiclesTabAdapter

class TowedVehiclesActivity : BaseActivity() {

    private lateinit var viewModel: TowedVehiclesActivityViewModel

    private lateinit var inParkTab: TabLayout.Tab
    private lateinit var onTheWayTab: TabLayout.Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_towed_vehicles)

        // Any other role triggers onLogout, but onCreate carries on and still builds the view
        // model and the UI.
        if (sessionManager.roleType != SupervisorRoleType.PARK_OPERATOR) {
            onLogout()
        }

        val towParkRepository: ITowParkRepository = TowParkRepository()

        viewModel = ViewModelProvider(this, TowedVehiclesActivityViewModelFactory(sessionManager, towParkRepository)).get(TowedVehiclesActivityViewModel::class.java)

        setupUI()

        setupObservers()
    }

    private fun setupUI() {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        // Tab positions become pager indices, so the order of addTab decides which page each tab
        // opens: on the way is 0 and in park is 1.
        onTheWayTab = tabLayout.newTab()
        inParkTab = tabLayout.newTab()

        tabLayout.addTab(onTheWayTab)
        tabLayout.addTab(inParkTab)

        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // These are the labels without counts, shown until the observers deliver values.
        onTheWayTab.text = String.format(resources.getString(R.string.on_the_way))
        inParkTab.text = String.format(resources.getString(R.string.in_park))

        val pagerAdapter = TowedVehiclesTabAdapter(supportFragmentManager)

        viewPager.adapter = pagerAdapter
    }

    /**
     * Each count is observed with this activity as lifecycle owner, so updates arrive only while
     * it is active.
     */
    private fun setupObservers() {
        viewModel.allOnTheWay.observe(this, onTheWayVehiclesObserver)
        viewModel.allInPark.observe(this, inParkVehiclesObserver)
    }

    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.towed_vehicles
    }

    /**
     * Here the back action opens the navigation drawer instead of leaving the screen.
     */
    override fun goBack() {
        openNavigationDrawer()
    }

    /**
     * A count of 0 shows the plain label. Any other count fills in_park_count with the number as
     * text, so 3 is passed in as "3". Every non-SUCCESS status puts back the plain label.
     */
    private val inParkVehiclesObserver = Observer<Resource<Int>?> { response ->
        when (response!!.status) {

            Status.SUCCESS -> {
                response.data.let {
                    if (it == 0) {
                        inParkTab.text = String.format(resources.getString(R.string.in_park))
                    } else {
                        inParkTab.text =  String.format(resources.getString(R.string.in_park_count), response.data.toString())
                    }
                }
            }
            else -> { inParkTab.text = String.format(resources.getString(R.string.in_park)) }
        }
    }

    /**
     * Follows the same rule for the on the way tab, using on_the_way_count when the count is not
     * 0.
     */
    private val onTheWayVehiclesObserver = Observer<Resource<Int>?> { response ->
        when (response!!.status) {

             Status.SUCCESS -> {
                 response.data.let {
                     if (it == 0) {
                         onTheWayTab.text = String.format(resources.getString(R.string.on_the_way))
                     } else {
                         onTheWayTab.text =  String.format(resources.getString(R.string.on_the_way_count), response.data.toString())
                     }
                 }
             }

            else -> { onTheWayTab.text = String.format(resources.getString(R.string.on_the_way)) }
        }
    }
}
