/*
 * Collects a description and observations for one step of creating an occurrence, hands them to a
 * view model shared with the host activity when the proceed button is clicked, and reflects that
 * view model's description-error flag and stored values back into the form. Views are bound in
 * setupUi before setupObservers registers observers that write to them. Each resume asks the view
 * model to republish its stored data, which the data observer copies into the fields. Gaining
 * focus in, or editing, either field hides the description error.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.layout.IParqueTextLayout
import com.seldavan.iparque.enforcer.viewmodel.OccurrenceCreateViewModel

class OccurrenceCreateOccurrenceStepFragment : Fragment(){

    private lateinit var _viewModel: OccurrenceCreateViewModel
    private lateinit var _descriptionTextField: IParqueTextLayout
    private lateinit var _description: EditText
    private lateinit var _observations: EditText
    private lateinit var _proceedButton: Button

    private lateinit var _sessionManager: SessionManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_occurrence_step_create_occurrence, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _sessionManager = SessionManager(activity?.applicationContext)
        // Scoping to the activity gives every fragment of that activity the same view model
        // instance, so entered values outlive this fragment's view.
        _viewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(OccurrenceCreateViewModel::class.java)
        setupUi(view)
        // Runs after setupUi because both observers use the lateinit views assigned there.
        setupObservers()
    }

    private fun setupUi(view: View) {
        _descriptionTextField = view.findViewById(R.id.description_label)
        _description = view.findViewById(R.id.description)
        _observations = view.findViewById(R.id.observations)
        _proceedButton = view.findViewById(R.id.proceed_button)

        // One listener is shared by both fields; only gaining focus clears the error, and losing
        // focus does nothing.
        val onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus)
                    clearUIErrors()
            }
        }

        _description.onFocusChangeListener = onFocusChangeListener
        _description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearUIErrors()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        _observations.onFocusChangeListener = onFocusChangeListener
        // Edits to observations also clear the error, although clearUIErrors only touches the
        // description field.
        _observations.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearUIErrors()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // The raw text, empty strings included, is passed on unchecked; the only error feedback
        // here arrives through showDescriptionError.
        _proceedButton.setOnClickListener {
            val description: String = _description.text.toString()
            val observations: String = _observations.text.toString()

            _viewModel.createOccurrenceClick(description, observations)
        }
    }

    /**
     * True shows the empty-field message under the description label, and false hides it.
     */
    private val descriptionErrorStateObserver = Observer<Boolean> { showError ->
        if (showError)
            _descriptionTextField.showError(resources.getString(R.string.error_empty_field))
        else
            _descriptionTextField.hideError()
    }

    private val occurrenceCreateDataObserver = Observer<Pair<String?, String?>> { uiData ->
        _description.setText(uiData.first)
        _observations.setText(uiData.second)
    }

    private fun clearUIErrors() {
        _descriptionTextField.hideError()
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // re-created view does not stack duplicates.
        _viewModel.showDescriptionError.observe(viewLifecycleOwner, descriptionErrorStateObserver)
        _viewModel.occurrenceCreateData.observe(viewLifecycleOwner, occurrenceCreateDataObserver)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this step refills the fields from the view model.
        _viewModel.getOccurrenceCreateData()
    }
}
