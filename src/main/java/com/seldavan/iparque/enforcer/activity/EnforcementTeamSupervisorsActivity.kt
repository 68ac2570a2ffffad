/*
 * Lets the signed-in supervisor pick the other members of their enforcement team from a list of
 * available supervisors, then carries that choice forward. onResume builds the adapter from the
 * composition stored in the session and starts two requests: the supervisors available for the
 * current role, and the current supervisor's own record. On confirm, the picked count is checked
 * against the team size and the composition is stored in the session. For a BLOCK role, the
 * members are saved, then on success the role history is logged, then the landing screen opens,
 * strictly in that order. For a REMOVAL role, TowTruckActivity opens instead. All observers share
 * the loading bar, the error container and the list container.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.adapters.SupervisorsAdapter
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.helpers.startLandingActivity
import com.seldavan.iparque.enforcer.repository.EnforcementTeamRepository
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.SupervisorsRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModel
import com.seldavan.iparque.enforcer.viewmodel.EnforcementTeamMembersViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.SupervisorRoleHistoryViewModel
import com.seldavan.iparque.enforcer.viewmodel.SupervisorRoleHistoryViewModelFactory
import com.seldavan.iparque.enforcer.viewmodel.SupervisorsListViewModel
import com.seldavan.iparque.enforcer.viewmodel.SupervisorsListViewModelFactory
import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

class EnforcementTeamSupervisorsActivity : AppCompatActivity() {
    companion object {
        /**
         * Used both as the team size that gets the singular prompt and as the offset in
         * onConfirm's "one more" check.
         */
        private const val DOUBLE_TEAM = 2
        /**
         * Counts the signed-in supervisor, who fills one team slot. That is why the members sent
         * and logged are the picked ids plus sessionManager.userId.
         */
        private const val TEAM_SUPERVISORS_INITIAL_NUMBER = 1
    }

    private lateinit var loading: ProgressBar
    private lateinit var errorMessageContainer: View
    private lateinit var errorMessage: TextView
    private lateinit var _currentSupervisorText: TextView
    private lateinit var _teamInfo: TextView
    private lateinit var supervisorsContainer: View
    private lateinit var list: RecyclerView
    /**
     * Created in onResume rather than onCreate, so every resume rebuilds it from the composition
     * last stored in the session.
     */
    private lateinit var adapter: SupervisorsAdapter
    private lateinit var _confirmButton: Button

    private lateinit var sessionManager: SessionManager
    private lateinit var settings: Settings

    private lateinit var supervisorsListViewModel: SupervisorsListViewModel
    private lateinit var enforcementTeamMembersViewModel: EnforcementTeamMembersViewModel
    private lateinit var supervisorRoleHistoryViewModel: SupervisorRoleHistoryViewModel

    /**
     * Final step of the BLOCK chain; it only runs after setMembersObserver succeeds. On success it
     * leaves for the landing activity chosen by the session role type, so the loading bar is not
     * hidden on that path.
     */
    private val logSupervisorRoleObserver = Observer<Resource<SaveResponse?>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                val roleType = sessionManager.roleType

                startLandingActivity(roleType, settings, this)
            }
            Status.ERROR -> {
                showErrorMessage()

                hideLoading()
            }
        }
    }

    /**
     * On success the returned id is stored as the team composition id before the role history is
     * logged. response.data!! throws if a success arrives without data.
     */
    private val setMembersObserver = Observer<Resource<SaveResponse>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                sessionManager.setTeamCompositionId(response.data!!.id)

                logRoleHistory()
            }
            Status.ERROR -> {
                showErrorMessage()

                hideLoading()
            }
        }
    }

    /**
     * On success this replaces the session user text set in onCreate with the fetched supervisor's
     * name. A null record leaves the field empty.
     */
    private val supervisorObserver = Observer<Resource<SupervisorACO?>> { response ->
        when (response.status) {
            Status.LOADING -> {
                hideErrorMessage()
                showLoading()
            }
            Status.SUCCESS -> {
                _currentSupervisorText.text = response.data?.name
            }
            Status.ERROR -> {
                showErrorMessage()

                hideLoading()
            }
        }
    }

    /**
     * Success with an empty list shows a dedicated message instead of the list container; any
     * failure hides the list and shows the generic request error.
     */
    private val supervisorsObserver = Observer<Resource<List<SupervisorACO>?>> { resource ->
        when (resource.status) {
            Status.LOADING -> {
                hideErrorMessage()
                hideList()
                showLoading()
            }
            Status.SUCCESS -> {
                hideErrorMessage()

                // The data reaches the adapter before the !! check below, so a success with null
                // data throws on the next line.
                adapter.setSupervisors(resource.data)

                if (resource.data!!.isEmpty()) {
                    showErrorMessage(getString(R.string.missing_enforcement_team_supervisors))
                } else {
                    showList()
                }

                hideLoading()
            }
            Status.ERROR -> {
                hideList()
                showErrorMessage()

                hideLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enforcement_team_supervisors)
        setSupportActionBar(findViewById(R.id.toolbar_actionbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(applicationContext)
        settings = Settings(applicationContext)

        loading = findViewById(R.id.loading)
        errorMessageContainer = findViewById(R.id.error_message_container)
        errorMessage = findViewById(R.id.error_message)
        _currentSupervisorText = findViewById(R.id.current_supervisor_text)
        _teamInfo = findViewById(R.id.team_info)
        supervisorsContainer = findViewById(R.id.supervisors_container)
        list = findViewById(R.id.supervisors)
        _confirmButton = findViewById(R.id.confirm_button)

        val supervisorsListRepository = SupervisorsRepository()
        val supervisorsListViewModelFactory = SupervisorsListViewModelFactory(supervisorsListRepository)
        supervisorsListViewModel = ViewModelProvider(this, supervisorsListViewModelFactory).get(SupervisorsListViewModel::class.java)

        val enforcementTeamMembersRepository = EnforcementTeamRepository()
        val enforcementTeamMembersFactory = EnforcementTeamMembersViewModelFactory(enforcementTeamMembersRepository)
        enforcementTeamMembersViewModel = ViewModelProvider(this, enforcementTeamMembersFactory).get(EnforcementTeamMembersViewModel::class.java)

        val supervisorRoleHistoryRepository = SupervisorRolesRepository()
        val supervisorRolesViewModelFactory = SupervisorRoleHistoryViewModelFactory(supervisorRoleHistoryRepository)
        supervisorRoleHistoryViewModel = ViewModelProvider(this, supervisorRolesViewModelFactory).get(SupervisorRoleHistoryViewModel::class.java)

        _confirmButton.setOnClickListener {
            onConfirm()
        }

        // Placeholder until supervisorObserver delivers the fetched name.
        _currentSupervisorText.text = sessionManager.user

        // Example: a team of 2 gets the singular prompt; a team of 4 gets the plural prompt filled
        // with "3" (4 - 1). A team of 1 or fewer keeps the layout's text.
        if (sessionManager.team.numberOfMembers == DOUBLE_TEAM) {
            _teamInfo.setText(R.string.select_team_composition_element)
        } else if (sessionManager.team.numberOfMembers > DOUBLE_TEAM) {
            _teamInfo.text = String.format(getString(R.string.select_team_composition_elements), (sessionManager.team.numberOfMembers - TEAM_SUPERVISORS_INITIAL_NUMBER).toString())
        }
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * Callers that pass nothing get the generic request error; only the empty-list case supplies
     * its own text.
     */
    private fun showErrorMessage(message: String = getString(R.string.request_error)) {
        errorMessageContainer.visibility = View.VISIBLE
        errorMessage.text = message
    }

    private fun hideErrorMessage() {
        errorMessageContainer.visibility = View.GONE
    }

    private fun showList() {
        supervisorsContainer.visibility = View.VISIBLE
    }

    private fun hideList() {
        supervisorsContainer.visibility = View.GONE
    }

    /**
     * Worked example for numberOfMembers = 4, which needs 3 picks (4 - 1). With 2 picked (4 - 2),
     * the "one more" alert shows. With 0 picked, the plural alert shows 4 - 1 - 0 = 3. Any other
     * size passes on. Both alerts return before anything is stored.
     */
    private fun onConfirm() {
        val teamComposition: List<Int> = adapter.teamComposition

        if (teamComposition.size == sessionManager.team.numberOfMembers - DOUBLE_TEAM) {
            AlertDialogManager.showAlertDialog(this,
                    resources.getString(R.string.team_supervisors),
                    resources.getString(R.string.required_one_more_enforcement_team_supervisor),
                    resources.getString(R.string.ok))

            return
        } else if (teamComposition.size < sessionManager.team.numberOfMembers - DOUBLE_TEAM) {
            val remainingSupervisors = sessionManager.team.numberOfMembers - TEAM_SUPERVISORS_INITIAL_NUMBER - teamComposition.size

            AlertDialogManager.showAlertDialog(this,
                    resources.getString(R.string.team_supervisors),
                    String.format(resources.getString(R.string.required_more_enforcement_team_supervisors), remainingSupervisors.toString()),
                    resources.getString(R.string.ok))

            return
        }

        // Stored before branching, so the next onResume re-seeds the adapter with this choice even
        // if the save below fails.
        sessionManager.setTeamComposition(teamComposition)

        // Enum entries are single instances, so === matches == here. Role types other than BLOCK
        // and REMOVAL only store the composition and stay on this screen.
        if (sessionManager.roleType === SupervisorRoleType.BLOCK) {
            setMembers()
        } else if (sessionManager.roleType === SupervisorRoleType.REMOVAL) {
            // REMOVAL skips setMembers and logRoleHistory entirely here.
            startActivity(Intent(this, TowTruckActivity::class.java))
        }
    }

    /**
     * Sends the picked ids plus the signed-in user for the session's entity and team id. The
     * user's id also fills both supervisorId and userId. The result is observed by
     * setMembersObserver, which triggers logRoleHistory.
     */
    private fun setMembers() {
        val members = ArrayList<Int>()
        members.addAll(adapter.teamComposition)
        members.add(sessionManager.userId)

        val request = MembersRequest()
        request.supervisorId = sessionManager.userId
        request.members = members
        request.userTypeId = 2
        request.userId = sessionManager.userId

        enforcementTeamMembersViewModel.setMembers(sessionManager.entity, sessionManager.team.id, request).observe(this, setMembersObserver)
    }

    /**
     * Rebuilds the same member list as setMembers from the adapter, which still holds the
     * confirmed selection. The role is sent as its enum ordinal, so the value depends on the
     * declaration order of SupervisorRoleType.
     */
    private fun logRoleHistory() {
        val members = ArrayList<Int>()
        members.addAll(adapter.teamComposition)
        members.add(sessionManager.userId)

        supervisorRoleHistoryViewModel.log(sessionManager.entity, members, sessionManager.roleType.ordinal).observe(this, logSupervisorRoleObserver)
    }

    override fun onResume() {
        super.onResume()

        // The team size is passed along with the stored composition; onConfirm later reads the
        // selection back through adapter.teamComposition.
        adapter = SupervisorsAdapter(this, sessionManager.teamComposition, sessionManager.team.numberOfMembers)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)

        // Both requests are issued again on every resume with the session's entity and role
        // ordinal. The list request also passes the session user. Each result is bound to this
        // activity's lifecycle.
        supervisorsListViewModel.getAvailableByRole(sessionManager.entity, sessionManager.roleType.ordinal, sessionManager.user).observe(this, supervisorsObserver)
        supervisorsListViewModel.getById(sessionManager.entity, sessionManager.userId).observe(this, supervisorObserver)
    }
}
