/*
 * Lets an enforcement user choose a team and then routes them on. onCreate builds three view
 * models from two repositories and observes the team list for the session's entity and role, and
 * each observer toggles the loading bar, error container and list to match the request state.
 * Tapping a team stores it in the session. A team with at most one member then runs a chain:
 * register members, save the returned composition id, log role history, open the landing screen.
 * Larger teams clear the stored composition and open the supervisors screen, and back presses are
 * ignored.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.EnforcementTeamsAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnEnforcementTeamClickListener
import com.seldavan.iparque.enforcer.helpers.startLandingActivity
import com.seldavan.iparque.enforcer.repository.EnforcementTeamRepository
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModel
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamsListViewModel
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamsListViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.SupervisorRoleHistoryViewModel
import com.seldavan.iparque.enforcer.viewmodel.SupervisorRoleHistoryViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.TeamACO
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class EnforcementTeamsActivity : AppCompatActivity(), OnEnforcementTeamClickListener {
    companion object {
        /**
         * Compared with numberOfMembers in onItemClick, so a team with 0 or 1 members takes the
         * direct path and a team with 2 or more goes to supervisor selection.
         */
        const val SINGLE_TEAM = 1
    }

    private lateinit var loading: ProgressBar
    private lateinit var errorMessageContainer: View
    private lateinit var errorMessage: TextView
    private lateinit var list: RecyclerView

    private lateinit var adapter: EnforcementTeamsAdapter

    private lateinit var sessionManager: SessionManager
    private lateinit var settings: Settings
    /**
     * Kept as fields, unlike the list view model, because onItemClick and logRoleHistory use them
     * after onCreate returns.
     */
    private lateinit var _enforcementTeamMembersViewModel: EnforcementTeamMembersViewModel
    private lateinit var _supervisorRoleHistoryViewModel: SupervisorRoleHistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_enforcement_teams)

        val toolbar = findViewById<View>(R.id.toolbar_actionbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        sessionManager = SessionManager(applicationContext)
        settings = Settings(applicationContext)

        loading = findViewById<View>(R.id.loading) as ProgressBar
        errorMessageContainer = findViewById<View>(R.id.error_message_container) as View
        errorMessage = findViewById<View>(R.id.error_message) as TextView

        list = findViewById<View>(R.id.enforcement_teams) as RecyclerView
        adapter = EnforcementTeamsAdapter(this, this)

        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)

        val repository = EnforcementTeamRepository()

        val enforcementTeamsListViewModelFactory =
            EnforcementTeamsListViewModelFactory(repository)
        val enforcementTeamsListViewModel = ViewModelProviders.of(
            this,
            enforcementTeamsListViewModelFactory
        ).get(EnforcementTeamsListViewModel::class.java)

        val enforcementTeamMembersViewModelFactory =
            EnforcementTeamMembersViewModelFactory(repository)
        _enforcementTeamMembersViewModel =
            ViewModelProvider(this, enforcementTeamMembersViewModelFactory)
                .get(EnforcementTeamMembersViewModel::class.java)

        val supervisorRolesRepository = SupervisorRolesRepository()

        val supervisorRoleHistoryViewModelFactory =
            SupervisorRoleHistoryViewModelFactory(supervisorRolesRepository)
        _supervisorRoleHistoryViewModel = ViewModelProvider(this, supervisorRoleHistoryViewModelFactory)
            .get(SupervisorRoleHistoryViewModel::class.java)

        // The role is sent as the ordinal of roleType, so reordering that enum's constants changes
        // the number sent. If getAllByRole returns null, no observer is attached and the views
        // stay as the layout defines them.
        enforcementTeamsListViewModel.getAllByRole(
            sessionManager.entity,
            sessionManager.roleType.ordinal
        )?.observe(this, enforcementTeamsObserver)
    }

    private fun showLoading() { loading.visibility = View.VISIBLE }
    private fun hideLoading() { loading.visibility = View.GONE }
    /**
     * Defaults to the generic request error; the empty-list case passes its own text instead.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        errorMessageContainer.visibility = View.VISIBLE
        errorMessage.text = message
    }
    private fun hideErrorMessage() { errorMessageContainer.visibility = View.GONE }
    private fun showList() { list.visibility = View.VISIBLE }
    private fun hideList() { list.visibility = View.GONE }

    /**
     * Drives the screen's three visible states, and only one of the list or the error container is
     * shown once a request settles.
     */
    private val enforcementTeamsObserver = Observer<Resource<List<TeamACO>>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                hideList()
                showLoading()
            }
            Status.SUCCESS -> {
                hideErrorMessage()
                // The adapter gets the result before the empty check, so an empty result still
                // replaces any rows shown before; the check below expects data to be non-null on
                // success.
                adapter.setTeams(response.data)
                if (response.data?.isEmpty()!!) {
                    showErrorMessage(getString(R.string.missing_enforcement_teams))
                } else { showList() }
                // Loading is hidden only after the list or the message has been chosen, so the
                // screen is never blank between the two.
                hideLoading()
            }
            Status.ERROR -> {
                hideList()
                showErrorMessage()
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Handles the result of registering the single member. The list is not hidden here, so the
     * teams stay visible behind the progress bar.
     */
    private val setMembersObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                // The saved composition id is stored before role logging starts. Loading is left
                // visible on success because the chain continues in logRoleHistory.
                sessionManager.setTeamCompositionId(response.data?.id!!)
                logRoleHistory()
            }
            Status.ERROR -> {
                showErrorMessage()
                hideLoading()
            }
            else -> {}
        }
    }

    private fun logRoleHistory() {
        // Logs only the current user, as a one-element list, with the same entity and role ordinal
        // used for the team list.
        _supervisorRoleHistoryViewModel.log(
            sessionManager.entity,
            arrayListOf(sessionManager.userId),
            sessionManager.roleType.ordinal
        )?.observe(this, logSupervisorRoleObserver)
    }

    /**
     * Final step of the single-member chain. On success the landing helper is given the role type
     * and settings, and the progress bar stays shown while the activity hands off.
     */
    private val logSupervisorRoleObserver = Observer<Resource<SaveResponse?>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                startLandingActivity(sessionManager.roleType, settings, this)
            }
            Status.ERROR -> {
                showErrorMessage()
                hideLoading()
            }
            else -> {}
        }
    }

    override fun onBackPressed() { // Do nothing
    }

    override fun onItemClick(item: TeamACO) {
        // The team is stored first because the request below reads its id back through
        // sessionManager.team.
        sessionManager.setTeam(item)

        if (item.numberOfMembers <= SINGLE_TEAM) {
            // Single-member team: the current user is registered as the only member
            _enforcementTeamMembersViewModel.setMembers(
                sessionManager.entity,
                sessionManager.team.id,
                MembersRequest().also {
                    // The current user is both supervisor and sole member of the composition.
                    it.supervisorId = sessionManager.userId
                    it.members = arrayListOf(sessionManager.userId)
                    it.userTypeId = 2
                    it.userId = sessionManager.userId
                }
            )?.observe(this, setMembersObserver)
        } else {
            // Clears any composition id stored by an earlier selection so it does not carry into
            // the supervisors flow, which is left to build the team itself.
            sessionManager.clearTeamComposition()
            startActivity(Intent(this, EnforcementTeamSupervisorsActivity::class.java))
        }
    }
}
