/*
 * Hosts the screen for one vehicle removal, taken from the launching intent and also copied into
 * the session so other code can read it. In onCreate, a view model is built through a factory from
 * the session entity and a new RemovalRepository, and its unAssign result is observed. The back
 * button runs goBack. If the removal has an enforcement team, goBack asks for confirmation, and a
 * "yes" answer starts the unassign call. The observer then opens RemovalActivity on success or
 * shows an error dialog. Without a team, goBack opens RemovalActivity directly and makes no server
 * call.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalBaseViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalBaseViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.responses.SaveResponse

class VehicleRemovalActivity : BaseActivity() {
    var menu: Menu? = null

    var kilometers: Int = 0

    companion object {
        const val FILL_COLLECTIONS = "all"
    }

    /**
     * Set in onCreate; reading this or the other lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var sessionManager: SessionManager
    lateinit var settings: Settings
    lateinit var removalViewModel: RemovalBaseViewModel
    lateinit var removal: Removal

    var park: TowPark? = null
    var fromBlocking: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vehicle_removal)
        toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        // The `!!` relies on setSupportActionBar on the previous line having installed the toolbar
        // as the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The extra must be present and hold a Removal; if it is missing, the cast to the non-null
        // type throws and the activity fails to start.
        removal = this.intent.getSerializableExtra("com.seldavan.iparque.enforcer.REMOVAL") as Removal
        // Defaults to false when the launching intent does not carry this flag.
        fromBlocking = this.intent.getBooleanExtra("com.seldavan.iparque.enforcer.REMOVAL_FROM_BLOCKING", false)

        this.sessionManager = SessionManager(applicationContext)
        this.settings = Settings(applicationContext)

        this.sessionManager.removal = removal

        val viewModelFactory =
            RemovalBaseViewModelFactory(
                this.sessionManager.entity,
                RemovalRepository()
            )
        this.removalViewModel =
            ViewModelProvider(this, viewModelFactory).get(RemovalBaseViewModel::class.java)

        // unassignObserver is a property initialised when the activity is constructed, so it
        // already exists here; results are delivered only while this activity's lifecycle is
        // active.
        removalViewModel.unAssign.observe(this, unassignObserver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so that toggleMenuVisibility can reach the menu later; until this runs, menu is
        // null.
        this.menu = menu
        menuInflater.inflate(R.menu.block_vehicle, menu)
        return true
    }

    override fun goBack() {
        // The team id may be missing while the embedded team object is present, so it is filled
        // from that object before the check below.
        if (this.removal.enforcementTeamId == null && this.removal.enforcementTeam != null)
            removal.enforcementTeamId = removal.enforcementTeam!!.id

        if (this.removal.enforcementTeamId != null) {
            // Both branches start the same unAssign call with the same arguments; the role only
            // selects the dialog title and message.
            if (SupervisorRoleType.BLOCK == this.sessionManager.roleType) {
                AlertDialogManager.showCustomAlertDialog(
                    this,
                    resources.getString(R.string.unassign_unlocking_vehicle),
                    resources.getString(R.string.unassign_unlocking_vehicle_team_message),
                    resources.getString(R.string.no),
                    null,
                    resources.getString(R.string.yes)
                ) { removalViewModel.unAssign(removal.id, sessionManager.userId, 2) }
            } else {
                AlertDialogManager.showCustomAlertDialog(
                    this,
                    resources.getString(R.string.unassign_removal_vehicle),
                    resources.getString(R.string.unassign_removal_vehicle_team_message),
                    resources.getString(R.string.no),
                    null,
                    resources.getString(R.string.yes)
                ) { removalViewModel.unAssign(removal.id, sessionManager.userId, 2) }
            }
        } else {
            // No team is assigned, so there is nothing to unassign and navigation happens at once.
            val intent = Intent(this, RemovalActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never simply finishes this activity; leaving always goes
        // through goBack.
        goBack()
    }

    fun toggleMenuVisibility(isVisible: Boolean) {
        // Does nothing if the menu has not been created yet or the item is absent.
        menu?.findItem(R.id.pictures)?.isVisible = isVisible
    }

    private val unassignObserver = Observer<Resource<SaveResponse>> { res ->
        when (res.status) {
            // SERVER RESPONDS OK
            Status.SUCCESS -> {
                val i = Intent(this, RemovalActivity::class.java)
                this.startActivity(i)
            }
            // SERVER RESPONDS ERROR
            Status.ERROR -> {
                // Picks the error text by role, matching the choice made in goBack.
                if (SupervisorRoleType.BLOCK == this.sessionManager.roleType) {
                    AlertDialogManager.showAlertDialog(
                        this,
                        resources.getString(R.string.unassign_unlocking_vehicle),
                        resources.getString(R.string.unassign_unlocking_vehicle_team_error), null
                    )
                } else {
                    AlertDialogManager.showAlertDialog(
                        this,
                        resources.getString(R.string.unassign_removal_vehicle),
                        resources.getString(R.string.unassign_removal_vehicle_team_error), null
                    )
                }

            }
            else -> {}
        }
    }
}
