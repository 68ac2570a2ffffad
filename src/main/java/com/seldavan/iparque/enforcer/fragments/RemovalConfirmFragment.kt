/*
 * Shows a summary of a vehicle removal read from the hosting VehicleRemovalActivity and lets the
 * user confirm it. onViewCreated binds the views and gets a RemovalViewModel whose remove LiveData
 * feeds removeObserver. onResume fills the fields and wires the confirm button, so it relies on
 * the view model built in onViewCreated. A click calls remove on the view model. The observer then
 * shows progress, or shows an error and restores the button, or on success publishes a refresh
 * event and returns to RemovalActivity.
 */
package com.seldavan.iparque.enforcer.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.activity.VehicleRemovalActivity
import com.seldavan.iparque.enforcer.events.RefreshRemovalEvent
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModel
import com.seldavan.iparque.enforcer.viewmodel.RemovalViewModelFactory
import com.seldavan.sdk.iparque.responses.SaveResponse

class RemovalConfirmFragment : Fragment() {

    private lateinit var _warning: TextView
    private lateinit var _licencePlate: TextView
    private lateinit var _street: TextView
    private lateinit var _infraction: TextView
    private lateinit var _date: TextView
    private lateinit var _park: TextView
    private lateinit var _loading: ProgressBar
    private lateinit var _infoMessage: InfoMessageLayout
    private lateinit var _scrollView: ScrollView
    private lateinit var _confirmBtn : Button

    private lateinit var _removalViewModel: RemovalViewModel

    private lateinit var _sessionManager: SessionManager


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // The session supplies entity, team and role for the factory. ViewModelProvider only calls
        // the factory when no RemovalViewModel exists yet for this fragment, so a recreated view
        // reuses the existing one and its pending result.
        _sessionManager = SessionManager(requireContext())
        val entityId = _sessionManager.entity
        val teamId = _sessionManager.team.id
        val roleType = _sessionManager.roleType
        val removalRepository = RemovalRepository()
        val attachmentsRepository = AttachmentsRepository()
        val removalViewModelFactory = RemovalViewModelFactory(entityId,teamId,roleType,removalRepository, attachmentsRepository, _sessionManager)

        _loading = view.findViewById(R.id.loading)
        _infoMessage = view.findViewById(R.id.info_message_container)
        _scrollView = view.findViewById(R.id.content_scrollview)
        // CITATION INFO
        _warning = view.findViewById(R.id.warning_value)
        _licencePlate = view.findViewById(R.id.licence_plate_value)
        _street = view.findViewById(R.id.street_value)
        _infraction = view.findViewById(R.id.infraction_value)
        _date = view.findViewById(R.id.infraction_date_value)
        _park = view.findViewById(R.id.park_value)

        _confirmBtn = view.findViewById(R.id.confirm_button)

        _removalViewModel = ViewModelProvider(this, removalViewModelFactory).get(RemovalViewModel::class.java)
        // viewLifecycleOwner removes the observer when the view is destroyed, so observing again
        // in the next onViewCreated does not stack observers.
        _removalViewModel.remove.observe(viewLifecycleOwner, removeObserver)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_removal_confirm, container, false)
    }


    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        // This cast throws if any other activity hosts the fragment. Removal, park, kilometers and
        // sessionManager are all read from it.
        val activity = activity as VehicleRemovalActivity

        val currentActionBar: Toolbar =
            activity.toolbar
        // With no notice, the title is the label followed by a trailing space.
        currentActionBar.title =
            this.resources.getString(R.string.enforcement_removal) + ' ' + (activity.removal.notice?.number ?: "")

        // Hide the activity menu
        activity.toggleMenuVisibility(false)

        // A notice fills every citation field. A request fills only plate and park, and street,
        // infraction and date keep whatever text they already had.
        if(activity.removal.notice != null){
            _licencePlate.text = activity.removal.notice?.licensePlate
            _street.text = activity.removal.notice?.street

            _infraction.text = activity.removal.notice?.infraction

            // This yields null when the notice has no date, so the date field shows empty text.
            val date = activity.removal.notice?.date.let {
                if (activity.removal.notice != null && activity.removal.notice!!.date  != null){
                    DateFormatter.FORMAT_USER_FRIENDLY.format(activity.removal.notice!!.date!!)
                }
                else{
                    null
                }
            }
            _date.text = date
            _park.text = activity.park?.name
        }
        else if(activity.removal.request != null){
            _licencePlate.text = activity.removal.request?.licensePlate

            _park.text = activity.park?.name
        }

        // The label number is shown for both notice and request removals, or empty when absent.
        _warning.text = activity.removal.labelNumber?.toString()
        // This runs on every resume, so the photo list is reloaded from cache each time the
        // fragment comes back to the foreground.
        _removalViewModel.updatePhotosFromCache()


        // Shown on every resume unless a removal is still loading. A click hides it until the
        // result arrives, so one tap sends one request. INVISIBLE keeps its layout space.
        _confirmBtn.visibility =
            if (_removalViewModel.remove.value?.status == Status.LOADING) View.INVISIBLE else View.VISIBLE
        _confirmBtn.setOnClickListener {
            _confirmBtn.visibility = View.INVISIBLE
            // Requires a park to be selected, because the `!!` throws when park or its id is
            // null.
            _removalViewModel.remove(activity.removal.id, activity.sessionManager.userId, 2, activity.park?.id!!, activity.kilometers)
        }
    }



    /**
     * LOADING hides any earlier error. SUCCESS leaves this screen entirely. ERROR hides the
     * content and shows the button again so the user can retry.
     */
    private val removeObserver = Observer<Resource<SaveResponse>> {
        when (it.status) {
            Status.LOADING -> {
                _loading.show()
                hideInfoMessage()
            }
            Status.SUCCESS -> {
                _loading.hide()
                hideInfoMessage()
                _scrollView.show()
                RxBus.publish(RefreshRemovalEvent())

                // The current activity finishes first. FLAG_ACTIVITY_CLEAR_TOP reuses a
                // RemovalActivity already in the task by clearing the activities above it, and the
                // tab name is passed under the TAB extra key.
                activity?.finish()
                val intent = Intent(activity, RemovalActivity::class.java)
                intent.putExtra("com.seldavan.iparque.enforcer.TAB", "RemovalVehiclesOngoingTab")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            Status.ERROR -> {
                _loading.hide()
                _scrollView.hide()
                _confirmBtn.visibility = View.VISIBLE
                // The `!!` throws if an error resource arrives without a message.
                showInfoMessage(it.message!!)
            }
        }
    }


    /////////////////////
    ///// MAIN MENU /////
    /////////////////////
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                (activity as VehicleRemovalActivity).onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPrepareOptionsMenu(menu: Menu){
        // The pictures item is hidden on this page. The safe call skips the hide when the menu has
        // no such item.
        menu.findItem(R.id.pictures)?.isVisible = false
    }




    /**
     * The default text applies only when no message is given; removeObserver always passes one.
     */
    private fun showInfoMessage(
        message: String = getString(R.string.request_error)
    ) {
        _infoMessage.visibility = View.VISIBLE
        _infoMessage.setMessage(message)
    }

    private fun hideInfoMessage() {
        // GONE frees the message's layout space, unlike the INVISIBLE used for the button.
        _infoMessage.visibility = View.GONE
    }
}
