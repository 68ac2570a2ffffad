/*
 * Collects a phone number for an MB Way offence payment and passes it to
 * OffencePaymentMBWayViewModel, which is built from a SessionManager through its factory.
 * onCreateView creates the view model, sets the action bar title when the host is
 * IdentifyDefendantActivity, then wires the views and after that the observers. The continue
 * button sends the typed text to continueButtonClick, and the view model answers through LiveData
 * that sets field errors or triggers navigation to confirmation. Both the system back button and
 * the home arrow save the current text with savePhoneNumber before leaving, and restorePhoneNumber
 * fills it back in.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.viewmodel.OffencePaymentMBWayViewModel
import com.seldavan.iparque.enforcer.viewmodel.OffencePaymentMBWayViewModelFactory

class OffencePaymentMBWayFragment : Fragment() {

    private lateinit var _viewModel: OffencePaymentMBWayViewModel
    private lateinit var _sessionManager: SessionManager

    private lateinit var _continueButton: Button
    private lateinit var _phoneEditText: EditText

    /**
     * Null or blank values are ignored, so an empty saved number never wipes out what is already
     * in the field.
     */
    private val restorePhoneNumberObserver = Observer<String> {
        if (it != null && it.isNotBlank()) {
            _phoneEditText.setText(it)
        }
    }

    private val continueObserver = Observer<Boolean> {
        if (it != null && it) {
            // only navigate while this fragment is still the current destination
            if (view?.findNavController()?.currentDestination?.id == R.id.nav_payment_mb_way_fragment && isAdded) {
                // navToConfirm carries no arguments, so null is passed as the argument bundle.
                requireView().findNavController().safeNavigateWithArgs(
                    OffencePaymentMBWayFragmentDirections.navToConfirm(),
                    null
                )
            }
        }
    }

    /**
     * This observer and the one below write the same field error, so the last emission wins, and a
     * false from either one clears an error set by the other.
     */
    private val showPhoneNumberRequiredObserver = Observer<Boolean> {

        if (it != null && it) {
            _phoneEditText.error = resources.getString(R.string.required_field)
        } else _phoneEditText.error = null
    }

    private val showPhoneNumberErrorObserver = Observer<Boolean> {

        if (it != null && it) {
            _phoneEditText.error = resources.getString(R.string.invalid_phone_number)
        } else _phoneEditText.error = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_offence_payment_mb_way, container, false)
        _sessionManager = SessionManager(activity?.applicationContext)
        // The provider is scoped to this fragment, so the view model and its LiveData outlive
        // configuration changes for as long as the fragment exists.
        _viewModel =
            ViewModelProvider( this, OffencePaymentMBWayViewModelFactory(
                    _sessionManager
                )
            ).get(OffencePaymentMBWayViewModel::class.java)

        //title
        if (activity != null && activity is IdentifyDefendantActivity) {
            (activity as IdentifyDefendantActivity?)!!.supportActionBar?.title =
                resources.getString(R.string.payment_form_mb_way)
            (activity as IdentifyDefendantActivity?)!!.supportActionBar?.setDisplayHomeAsUpEnabled(
                true
            )
        }

        // setupUI assigns the lateinit views that the observers registered by setupObservers write
        // to.
        setupUI(v)
        setupObservers()
        return v
    }

    fun setupUI(v: View) {
        //views
        _continueButton = v.findViewById(R.id.continue_button)
        _phoneEditText = v.findViewById(R.id.phone_number)

        _continueButton.setOnClickListener {
            // The raw text is passed unchecked, and emptiness and format checks are left to the
            // view model.
            _viewModel.continueButtonClick(_phoneEditText.text.toString())
        }

        // custom back pressed
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(
                true
            ) {
                // The callback is bound to viewLifecycleOwner, so it is removed when this
                // fragment's view is destroyed.
                override fun handleOnBackPressed() {
                    _viewModel.savePhoneNumber(_phoneEditText.text.toString())
                    // Disabling the callback before calling onBackPressed lets the dispatcher fall
                    // through to the default back handling instead of calling this callback again
                    // in a loop.
                    if (isEnabled) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            })
    }

    fun setupObservers() {
        _viewModel.restorePhoneNumber.observe(viewLifecycleOwner, restorePhoneNumberObserver)
        _viewModel.goToConfirmation.observe(viewLifecycleOwner, continueObserver)
        _viewModel.phoneNumberEmpty.observe(viewLifecycleOwner, showPhoneNumberRequiredObserver)
        _viewModel.showPhoneNumberError.observe(viewLifecycleOwner, showPhoneNumberErrorObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onPrepareOptionsMenu and onOptionsItemSelected are not called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The shared save and delete actions are hidden on this screen.
        menu.findItem(R.id.save).isVisible = false
        menu.findItem(R.id.delete).isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow saves the number just as back does, so leaving either way keeps the
                // typed value for restorePhoneNumber. Returning true marks the event as handled.
                _viewModel.savePhoneNumber(_phoneEditText.text.toString())
                view?.findNavController()?.navigateUp()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
