/*
 * Runs a multi-step wizard for creating an occurrence. A horizontal RecyclerView shows the step
 * indicator, and a fragment container shows the content of the current step. The activity builds
 * OccurrenceCreateViewModel with a session manager and three repositories. It forwards step clicks
 * and most back presses to the view model, then reacts through LiveData observers that swap
 * fragments, move the indicator, show dialogs or warnings, toggle loading, or leave the screen.
 * setupUI must run before setupObservers and setSteps, because the observers and the initial step
 * list use the adapters it creates.
 */
package com.seldavan.iparque.enforcer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.adapters.OccurrenceCreateFragmentAdapter
import com.seldavan.iparque.enforcer.adapters.WizardAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnWizardStepClick
import com.seldavan.iparque.enforcer.data.WizardStep
import com.seldavan.iparque.enforcer.enums.OccurrenceLocationStepType
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.OccurrencesRepository
import com.seldavan.iparque.enforcer.repository.ParkingmeterRepository
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModelFactory

class OccurrenceCreateActivity : BaseActivity(), OnWizardStepClick {
    private lateinit var _viewModel: OccurrenceCreateViewModel
    private lateinit var _wizardRV: RecyclerView
    private lateinit var _loading: ProgressBar
    private lateinit var _locationWarning: TextView
    private lateinit var _viewManager: LinearLayoutManager
    private lateinit var _wizardAdapter: WizardAdapter
    private lateinit var _contentAdapter: OccurrenceCreateFragmentAdapter
    private lateinit var _contentContainer: FragmentContainerView

    companion object {
        /**
         * Delay in milliseconds before the step strip scrolls. It is converted to Long for
         * postDelayed and runs after goToStep has updated the indicator.
         */
        private const val SCROLL_DELAY = 500
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_occurrence)
        setSupportActionBar(findViewById(R.id.toolbar_actionbar))

        supportActionBar?.title = resources.getString(R.string.create_occurrence)
        // The !! throws if there is no action bar. setSupportActionBar just above is what provides
        // one.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(applicationContext)
        val factory = OccurrenceCreateViewModelFactory(
            sessionManager,
            OccurrencesRepository(),
            ParkingmeterRepository(),
            AttachmentsRepository()
        )

        // ViewModelProvider returns the same view model for this activity across configuration
        // changes. The factory is only used to construct it the first time.
        _viewModel = ViewModelProvider(this, factory)[OccurrenceCreateViewModel::class.java]

        setupUI()
        setupObservers()

        // Seeds the wizard with the content adapter's initial steps. This needs _contentAdapter
        // from setupUI to exist.
        _viewModel.setSteps(_contentAdapter.getInitialSteps())
    }

    fun setupUI() {
        _locationWarning = findViewById(R.id.location_warning)
        _wizardRV = findViewById(R.id.rv_wizard)
        _wizardAdapter = WizardAdapter(this, this)

        _contentContainer = findViewById(R.id.wizard_content)
        _loading = findViewById(R.id.loading)

        _contentAdapter =
            OccurrenceCreateFragmentAdapter(this, supportFragmentManager)
        _viewManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        _wizardRV.layoutManager = _viewManager
        _wizardRV.adapter = _wizardAdapter
    }

    fun setupObservers() {
        // Each observer is tied to this activity's lifecycle, so it receives updates only while
        // the activity is started and is removed on destroy.
        _viewModel.wizardStepList.observe(this, wizardStepListObserver)
        _viewModel.showStepFragment.observe(this, showStepFragmentObserver)
        _viewModel.updateWizardStep.observe(this, updateWizardStepObserver)
        _viewModel.showLoading.observe(this, showLoadingObserver)
        _viewModel.showLocationPermissionWarning.observe(this, showLocationWarningObserver)
        _viewModel.navBack.observe(this, navBackObserver)
        _viewModel.wizardClickError.observe(this, showStepNavigationErrorObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onStepClick(step: WizardStep) {
        _viewModel.stepClick(step)
    }

    private val wizardStepListObserver = Observer { steps: ArrayList<WizardStep> ->
        _wizardAdapter.setSteps(steps)
    }

    private val showStepFragmentObserver = Observer { step: WizardStep ->
        val fragment = _contentAdapter.getItem(step.stepNumber)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(_contentContainer.id,
            fragment,
            step.stepNumber.toString())
        transaction.addToBackStack(fragment.toString())
        transaction.commit()

        // A plain Fragment instance still replaces the container, but it does not move the
        // indicator. For a real step 3, goToStep runs and, 500 ms later, the strip scrolls to
        // position 2, because adapter positions are one lower than stepNumber.
        if (fragment.javaClass != Fragment::class.java) {
            _wizardAdapter.goToStep(step)
            _wizardRV.postDelayed({
                _wizardRV.smoothScrollToPosition(step.stepNumber - 1)
            }, SCROLL_DELAY.toLong())
        }
    }

    /**
     * Does the same indicator update as showStepFragmentObserver, but without replacing the shown
     * fragment.
     */
    private val updateWizardStepObserver = Observer { step: WizardStep ->
        if (_contentAdapter.getItem(step.stepNumber).javaClass != Fragment::class.java) {
            _wizardAdapter.goToStep(step)

            _wizardRV.postDelayed({
                _wizardRV.smoothScrollToPosition(step.stepNumber - 1)
            }, SCROLL_DELAY.toLong())
        }
    }

    /**
     * The dialog appears only when first is true. second is inserted into the formatted error
     * message.
     */
    private val showStepNavigationErrorObserver = Observer { data: Pair<Boolean, String> ->
        if (data.first) AlertDialogManager.showAlertDialog(this, "",
            String.format(resources.getString(R.string.dialog_message_error_wizard_navigation),
                data.second),
            getString(R.string.ok))
    }

    private val showLocationWarningObserver = Observer {
            action: Pair<Boolean, OccurrenceLocationStepType?> ->

        if (!action.first) _locationWarning.visibility = View.GONE
        else {
            // A visible request without a location type leaves the warning exactly as it was.
            if (action.second == null) return@Observer

            _locationWarning.visibility = View.VISIBLE

            // Only these two types set text. Any other type shows the warning with whatever text
            // it held before.
            if (action.second == OccurrenceLocationStepType.PARKING_METER) {
                _locationWarning.text = resources.getString(R.string.location_permission_parking_meters)
            } else if (action.second == OccurrenceLocationStepType.MAP) {
                _locationWarning.text = resources.getString(R.string.location_permission_map_location)
            }
        }
    }

    private val showLoadingObserver = Observer { showLoading: Boolean ->
        if (showLoading) _loading.visibility = View.VISIBLE else _loading.visibility =
            View.INVISIBLE
    }

    /**
     * Calls super.onBackPressed, which skips the override below. The default back handling runs
     * instead of asking the view model again.
     */
    private val navBackObserver = Observer { navBack: Boolean ->
        if (navBack) super.onBackPressed()
    }

    override fun onBackPressed() {
        // With two or more back stack entries, the view model receives the names of the top entry
        // and the one beneath it and decides what happens. For example, with 3 entries it reads
        // positions 2 and 1. With fewer entries the activity finishes directly.
        if (supportFragmentManager.backStackEntryCount > 1) {
            val currentPosition = supportFragmentManager.backStackEntryCount - 1
            val previousPosition = supportFragmentManager.backStackEntryCount - 2

            val currentFragment =
                supportFragmentManager.getBackStackEntryAt(currentPosition).name
            val previousFragment =
                supportFragmentManager.getBackStackEntryAt(previousPosition).name
            _viewModel.onBackPressed(currentFragment, previousFragment)
        } else finish()
    }
}
