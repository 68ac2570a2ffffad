/*
 * Shows the details of one towed vehicle for a park operator, in two icon tabs backed by a
 * ViewPager. onCreate reads the vehicle id from the launching intent and builds a
 * TowParkVehicleDetailsViewModel through its factory, passing the session and two repositories. It
 * then wires the UI and only after that the observers, so viewModel must be assigned before
 * setupObservers runs. The toolbar title starts empty and is replaced with the towed number
 * whenever the view model publishes it.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.TowedVehicleDetailsTabAdapter
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository
import com.seldavan.iparque.enforcer.viewmodel.TowParkVehicleDetailsViewModel
import com.seldavan.iparque.enforcer.viewmodel.TowParkVehicleDetailsViewModelFactory
import com.google.android.material.tabs.TabLayout

class TowParkVehicleDetailsActivity : BaseActivity() {

    private lateinit var viewModel: TowParkVehicleDetailsViewModel

    private lateinit var towedVehicleTab: TabLayout.Tab
    private lateinit var towedVehiclePhotosTab: TabLayout.Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_towed_vehicle_details)

        // Any role other than PARK_OPERATOR triggers onLogout().
        if (sessionManager.roleType != SupervisorRoleType.PARK_OPERATOR)
            onLogout()

        // A missing extra yields 0, which is passed to the factory unchanged.
        val towedVehicleId = intent.getIntExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", 0)

        val towParkRepository = TowParkRepository()
        val attachmentsRepository = AttachmentsRepository()

        val factory = TowParkVehicleDetailsViewModelFactory(
            towedVehicleId,
            sessionManager,
            towParkRepository,
            attachmentsRepository
        )
        // ViewModelProvider hands back the existing instance after a configuration change, so the
        // factory only builds a new view model on first creation.
        viewModel = ViewModelProvider(this, factory).get(TowParkVehicleDetailsViewModel::class.java)

        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        getActionBarToolbar().setNavigationOnClickListener { super.onBackPressed() }

        // The title stays blank until towedVehicleNumber emits a value, as set up in
        // setupObservers.
        title = ""

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        towedVehicleTab = tabLayout.newTab()
        towedVehiclePhotosTab = tabLayout.newTab()

        tabLayout.addTab(towedVehicleTab)
        tabLayout.addTab(towedVehiclePhotosTab)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // Swiping selects the matching tab here, and the listener below moves the pager when a tab
        // is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        towedVehicleTab.setIcon(R.drawable.ic_info_white_24dp)
        towedVehiclePhotosTab.setIcon(R.drawable.ic_action_camera)

        val pagerAdapter = TowedVehicleDetailsTabAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
    }

    private fun setupObservers() {
        // For example, a number 42 gives the towed_single string followed by a space and 42.
        viewModel.towedVehicleNumber.observe(this) { towNumber ->
            title = "${resources.getString(R.string.towed_single)} $towNumber"
        }
    }


}
