/*
 * Lets the user pick how an offence is paid and shows the fine, the unblock or tow fee and the
 * total, all fetched through OffenceViewModel. onViewCreated creates the session and view model,
 * binds the views, registers every observer on the view lifecycle and then starts the forms,
 * blocked-value and fine requests. Each LiveData has one observer, which switches the shared
 * progress bar and fills or hides its part of the screen. Tapping a form saves it. A successful
 * save, or a true value on one of the navigation LiveData, moves on to another screen, but only
 * while this fragment is still the current destination.
 */
package com.seldavan.iparque.enforcer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.IdentifyDefendantActivity
import com.seldavan.iparque.enforcer.adapters.PaymentFormsAdapter
import com.seldavan.iparque.enforcer.adapters.listeners.OnPaymentFormItemClickListener
import com.seldavan.iparque.enforcer.enums.GenericDialogMessageType
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.extention.hide
import com.seldavan.iparque.enforcer.extention.safeNavigateWithArgs
import com.seldavan.iparque.enforcer.extention.show
import com.seldavan.iparque.enforcer.layout.InfoMessageLayout
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.VehicleRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.iparque.enforcer.utilities.Status
import com.seldavan.iparque.enforcer.viewmodel.OffenceViewModel
import com.seldavan.iparque.enforcer.viewmodel.OffenceViewModelFactory
import com.seldavan.sdk.iparque.models.enforcement.PaymentForm
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

/**
 * Also serves as the click listener of its own PaymentFormsAdapter, so a tap on a row ends in
 * onItemClick. Every lateinit view field is set in configureUI and is safe to read only after it
 * has run.
 */
class OffencePaymentFormsFragment : Fragment(), OnPaymentFormItemClickListener {
  private lateinit var _sessionManager: SessionManager
  private lateinit var _offenceViewModel: OffenceViewModel

  private lateinit var _loading: ProgressBar
  private lateinit var _infoContainer: InfoMessageLayout

  private lateinit var _fineContainer: ConstraintLayout
  private lateinit var _fineValueText: TextView
  private lateinit var _fineRefresh: ImageView

  private lateinit var _unblockContainer: ConstraintLayout
  private lateinit var _unblockValueText: TextView
  private lateinit var _unblockRefresh: ImageView
  private lateinit var _unblockLabelText: TextView
  private lateinit var _actionShowTaxContainer: ImageView
  private lateinit var _changeTaxContainer: ConstraintLayout
  private lateinit var _updateUnblockFeeButton: Button

  private lateinit var _separatorUnblock: LinearLayout
  private lateinit var _separatorTotal: LinearLayout

  private lateinit var _totalContainer: ConstraintLayout
  private lateinit var _totalValueText: TextView

  private lateinit var _forms: RecyclerView
  private lateinit var _adapter: PaymentFormsAdapter
  /**
   * Created in configureUI, so each new view starts empty. It is the list the adapter shows, and
   * the forms observer clears and refills it.
   */
  private lateinit var _list: ArrayList<PaymentForm>

  /**
   * On SUCCESS the list is rebuilt from the page items. Then, unless the cached offence came from
   * a notice, the form whose id is 21 is taken out before the adapter is refreshed. On LOADING and
   * ERROR only the progress bar changes, so the previous list stays on screen.
   */
  private val paymentFormsObserver =
    Observer<Resource<PaginationResponse<PaymentForm>>> { response: Resource<PaginationResponse<PaymentForm>> ->
      when (response.status) {
        Status.LOADING -> show(_loading)
        Status.SUCCESS -> {
          hide(_loading)
          response.data?.let {
            // Items replace the previous result, so a second SUCCESS on the same view does not
            // add the page again.
            _list.clear()
            _list.addAll(it.items)
          }

          if(!_sessionManager.offenceCache.isOffenceFromNotice) {
            // The loop runs to the end, so if more than one item has id 21, only the last one
            // found is kept here and removed.
            var itemToRemove: PaymentForm? = null
            for (item in _list) {
              if (item.id == 21) {
                itemToRemove = item
              }
            }

            if (itemToRemove != null) {
              _list.remove(itemToRemove)
            }
          }


          // The adapter receives the same list instance that later SUCCESS results refill.
          _adapter.setForms(_list)
        }
        Status.ERROR -> hide(_loading)
        else -> {}
      }
    }

  /**
   * Fires after savePaymentForm, which onItemClick starts. A successful save opens the offence
   * confirmation screen.
   */
  private val paymentObserver =
    Observer<Resource<SaveResponse>> { response: Resource<SaveResponse> ->
      when (response.status) {
        Status.LOADING -> show(_loading)
        Status.SUCCESS -> {
          hide(_loading)
          view?.let {
            // The destination check stops a second navigation when the fragment has already left
            // this screen, for example on a repeated SUCCESS. The isAdded check skips a detached
            // fragment, where requireView would throw.
            it.findNavController().currentDestination?.let { dest ->
              if (dest.id == R.id.nav_payment_forms_fragment && isAdded) {
                safeNavigateWithArgs(
                  requireView().findNavController(),
                  OffencePaymentFormsFragmentDirections.navToOffenceConfirm(),
                  null
                )
              }
            }
          }
        }
        Status.ERROR -> hide(_loading)
        else -> {}
      }
    }

  /**
   * The refresh icon is shown only after an ERROR and is hidden again on LOADING or SUCCESS, so a
   * retry is offered only for a failed fetch.
   */
  private val fineValueObserver =
    Observer<Resource<String>> { response: Resource<String> ->
      when (response.status) {
        Status.LOADING -> {
          show(_loading)
          hide(_fineRefresh)
        }
        Status.SUCCESS -> {
          hide(_loading)
          hide(_fineRefresh)

          // The data must parse as a Double. It is formatted to two decimals in the default locale
          // and put into the euro template, so "12.5" becomes "12.50" before the currency is
          // added.
          val amount: String =
            String.format((resources.getString(R.string.replacer_euros)), response.data?.let { String.format("%.2f", it.toDouble()) }
            )
          _fineValueText.text = amount

        }
        Status.ERROR -> {
          hide(_loading)
          show(_fineRefresh)
        }
        else -> {}
      }
    }

  /**
   * Same pattern as the fine observer. It shows whichever vehicle fee is current, unblock or tow,
   * and its refresh icon asks for that same fee type again.
   */
  private val unblockValueObserver =
    Observer<Resource<String>> { response: Resource<String> ->
      when (response.status) {
        Status.LOADING -> {
          show(_loading)
          hide(_unblockRefresh)
        }
        Status.SUCCESS -> {
          hide(_loading)
          hide(_unblockRefresh)

          val amount: String =
            String.format(resources.getString(R.string.replacer_euros), response.data?.let { String.format("%.2f", it.toDouble()) })
          _unblockValueText.text = amount
        }
        Status.ERROR -> {
          hide(_loading)
          show(_unblockRefresh)
        }
        else -> {}
      }
    }

  /**
   * The total has no refresh icon of its own, so an ERROR only stops the progress bar and leaves
   * the old total shown.
   */
  private val totalValueObserver =
    Observer<Resource<String>> { response: Resource<String> ->
      when (response.status) {
        Status.LOADING -> show(_loading)
        Status.SUCCESS -> {
          hide(_loading)
          val amount: String =
            String.format(resources.getString(R.string.replacer_euros), response.data
              ?.let { String.format("%.2f", it.toDouble()) }
            )
          _totalValueText.text = amount
        }
        Status.ERROR -> hide(_loading)
        else -> {}
      }
    }



  /**
   * A dialog appears only for a SUCCESS carrying ERROR_RESTART_FLOW. Every other status or message
   * type is ignored.
   */
  private val messageObserver =
    Observer<Resource<GenericDialogMessageType>> { messageType: Resource<GenericDialogMessageType> ->
      when(messageType.status){
        Status.SUCCESS -> {
          if(GenericDialogMessageType.ERROR_RESTART_FLOW==messageType.data){
            AlertDialogManager.showAlertDialog(requireContext(),getString(R.string.payment_form),getString(R.string.dialog_message_payment_form_restart),getString(R.string.ok) )
          }

        }
        else-> {
          //nothing
        }
      }


    }


  /**
   * The label names the fee now applied, and the button offers the other one. Under UNBLOCK the
   * button reads "apply tow fee", and the reverse under REMOVAL_INSIDE_LOCAL. Any other fee type
   * leaves both texts as they were.
   */
  private val unblockFeeTextObserver =
    Observer<VehicleFeeType> { feeType ->
      if (feeType == VehicleFeeType.UNBLOCK){
        _unblockLabelText.text = resources.getString(R.string.unlocking)
        _updateUnblockFeeButton.text = resources.getString(R.string.apply_tow_fee)
      } else if (feeType == VehicleFeeType.REMOVAL_INSIDE_LOCAL) {
        _unblockLabelText.text = resources.getString(R.string.tow_fee)
        _updateUnblockFeeButton.text = resources.getString(R.string.apply_unblock_fee)
      }



    }

  /**
   * True hides the expand arrow, so the fee-change panel can no longer be toggled by the user.
   * False shows it.
   */
  private val hideUnblockExpandObserver =
    Observer<Boolean> { bol ->
      if (!bol){
        _actionShowTaxContainer.visibility = View.VISIBLE
      } else {
        _actionShowTaxContainer.visibility = View.GONE
      }
    }
  /**
   * The fine and the total are hidden or shown together.
   */
  private val hideFineObserver =
    Observer<Boolean> { bol ->
      if (bol){
        _fineContainer.visibility = View.GONE
        _totalContainer.visibility = View.GONE
      } else {
        _fineContainer.visibility = View.VISIBLE
        _totalContainer.visibility = View.VISIBLE
      }
    }

  /**
   * Sets the panel's visibility directly, without turning the expand arrow, so the arrow's
   * rotation may no longer match the panel's state.
   */
  private val hideChangeTaxContainer =
    Observer<Boolean> { bol ->
      if (bol){
        _changeTaxContainer.visibility = View.GONE
      } else {
        _changeTaxContainer.visibility = View.VISIBLE
      }
    }

  /**
   * Each navigation observer acts only on true. All three use the same current-destination and
   * isAdded guard as the payment observer.
   */
  private val goToSeizedDocumentsObserver =
    Observer<Boolean> { bol ->
      if (bol){
        view?.let {
          it.findNavController().currentDestination?.let { dest ->
            if (dest.id == R.id.nav_payment_forms_fragment && isAdded) {
              safeNavigateWithArgs(
                requireView().findNavController(),
                OffencePaymentFormsFragmentDirections.navToSeized(),
                null
              )
            }
          }
        }
      }
    }

  private val goToConfirmationObserver =
    Observer<Boolean> { bol ->
      if (bol){
        view?.let {
          it.findNavController().currentDestination?.let { dest ->
            if (dest.id == R.id.nav_payment_forms_fragment && isAdded) {
              safeNavigateWithArgs(
                requireView().findNavController(),
                OffencePaymentFormsFragmentDirections.navToOffenceConfirm(),
                null
              )
            }
          }
        }
      }
    }

  private val goToMbwayScreenObserver =
    Observer<Boolean> { bol ->
      if (bol){
        view?.let {
          it.findNavController().currentDestination?.let { dest ->
            if (dest.id == R.id.nav_payment_forms_fragment && isAdded) {
              safeNavigateWithArgs(
                requireView().findNavController(),
                OffencePaymentFormsFragmentDirections.navToMbWay(),
                null
              )
            }
          }
        }
      }
    }



  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Any other host activity makes the whole setup return early, leaving the fragment with no
    // views bound, no observers and no requests.
    val activity = activity as? IdentifyDefendantActivity ?: return

    activity.supportActionBar?.title = resources.getString(R.string.payment_form)
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    activity.supportActionBar?.setHomeButtonEnabled(true)

    // Bound to viewLifecycleOwner, so the callback is removed when this view is destroyed. Back
    // then navigates up in the graph rather than closing the activity.
    activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        view.findNavController().navigateUp()
      }
    })

    _sessionManager = SessionManager(context)
    val factory = OffenceViewModelFactory(_sessionManager,
      OffenceRepository(),
      NoticeRepository(),
      RemovalRepository(),
      BlockedVehiclesRepository(),
      VehicleRepository())
    // Scoped to this fragment, so the view model and its LiveData survive a recreated view. The
    // observers below then receive the latest stored values again.
    _offenceViewModel = ViewModelProvider(this, factory).get(OffenceViewModel::class.java)

    // The order matters. configureUI needs _sessionManager for the notice check, and the observers
    // write to views that configureUI binds. The requests come last so their results always find a
    // registered observer.
    configureUI(view)
    configureObservers()

    // The unblock value and the total are not requested here; they arrive through their LiveData
    // from the view model.
    _offenceViewModel.getPaymentForms()
    _offenceViewModel.getBlockedValue()
    _offenceViewModel.getFineValue()
  }


  /**
   * Binds every view field, attaches the adapter with a linear layout, wires the tap handlers and
   * sets the starting visibility of the fee sections.
   */
  private fun configureUI(v: View) {
    _unblockContainer = v.findViewById(R.id.unblock_container)
    _changeTaxContainer = v.findViewById(R.id.change_tax_container)

    _loading = v.findViewById(R.id.loading)
    _infoContainer = v.findViewById(R.id.info_message_container)

    _fineContainer = v.findViewById(R.id.fine_container)
    _fineRefresh = v.findViewById(R.id.refresh_fine)
    _fineValueText = v.findViewById(R.id.fine_value)

    _unblockRefresh = v.findViewById(R.id.refresh_unlock)
    _unblockValueText = v.findViewById(R.id.unblock_value)
    _updateUnblockFeeButton = v.findViewById(R.id.apply_fee_button)

    _unblockLabelText = v.findViewById(R.id.unblock_label)

    _separatorUnblock = v.findViewById(R.id.line_separator_unblock)
    _separatorTotal = v.findViewById(R.id.line_separator_total)

    _totalValueText = v.findViewById(R.id.total_value)
    _actionShowTaxContainer = v.findViewById(R.id.action_expand_unlock)

    _totalContainer = v.findViewById(R.id.total_container)

    _forms = v.findViewById(R.id.forms)
    _adapter = PaymentFormsAdapter(context, this)

    val linearLayout = LinearLayoutManager(context)
    _forms.adapter = _adapter
    _forms.layoutManager = linearLayout

    _list = ArrayList()
    // Open or closed is read from the panel's visibility, not from a flag. Each tap turns the
    // arrow by 180 degrees the opposite way, so two taps bring it back to where it started.
    _actionShowTaxContainer.setOnClickListener {
      if (isTaxContainerOpen()) {
        _changeTaxContainer.visibility = View.GONE
        _actionShowTaxContainer.animate().rotationBy(-180f).start()
      } else {
        _changeTaxContainer.visibility = View.VISIBLE
        _actionShowTaxContainer.animate().rotationBy(180f).start()
      }
    }

    _fineRefresh.setOnClickListener { _offenceViewModel.getFineValue() }

    // Refreshes with the fee type the view model holds now, not with a fixed type.
    _unblockRefresh.setOnClickListener { _offenceViewModel.getVehiclesFees(_offenceViewModel.getCurrentVehicleFeeType()) }

    // Swaps between UNBLOCK and REMOVAL_INSIDE_LOCAL by requesting the other fee. For any other
    // current type the tap does nothing.
    _updateUnblockFeeButton.setOnClickListener {
      if (_offenceViewModel.getCurrentVehicleFeeType() == VehicleFeeType.UNBLOCK){
        _offenceViewModel.getVehiclesFees(VehicleFeeType.REMOVAL_INSIDE_LOCAL)
      } else if (_offenceViewModel.getCurrentVehicleFeeType() == VehicleFeeType.REMOVAL_INSIDE_LOCAL){
        _offenceViewModel.getVehiclesFees(VehicleFeeType.UNBLOCK)
      }
    }

    // An offence that came from a notice shows only the fine and the forms. The separators, fee
    // panel, unblock section and total are hidden from the start, though observers such as
    // hideFineObserver may still change some of them later.
    if (_sessionManager.offenceCache.isOffenceFromNotice) {
      _separatorUnblock.visibility = View.GONE
      _separatorTotal.visibility = View.GONE
      _changeTaxContainer.visibility = View.GONE
      _unblockContainer.visibility = View.GONE
      _totalContainer.visibility = View.GONE
    } else {
      _separatorUnblock.visibility = View.VISIBLE
      _separatorTotal.visibility = View.VISIBLE
      _changeTaxContainer.visibility = View.VISIBLE
      _unblockContainer.visibility = View.VISIBLE
      _totalContainer.visibility = View.VISIBLE
    }
  }

  /**
   * Every observer is tied to viewLifecycleOwner. That stops updates to views that have been
   * destroyed and avoids duplicate observers when the view is recreated.
   */
  private fun configureObservers() {
    _offenceViewModel.paymentForms.observe(viewLifecycleOwner, paymentFormsObserver)
    _offenceViewModel.getSavePayment().observe(viewLifecycleOwner, paymentObserver)
    _offenceViewModel.fineValue.observe(viewLifecycleOwner, fineValueObserver)
    _offenceViewModel.getUnBlockValue().observe(viewLifecycleOwner, unblockValueObserver)
    _offenceViewModel.getTotalValue().observe(viewLifecycleOwner, totalValueObserver)
    _offenceViewModel.getGenericDialogMessage().observe(viewLifecycleOwner, messageObserver )
    _offenceViewModel.getHideUnblockExpand().observe(viewLifecycleOwner, hideUnblockExpandObserver )
    _offenceViewModel.getUpdateUnblockFeeText().observe(viewLifecycleOwner, unblockFeeTextObserver)
    _offenceViewModel.getHideFine().observe(viewLifecycleOwner, hideFineObserver)
    _offenceViewModel.getGoToSeizedDocuments().observe(viewLifecycleOwner, goToSeizedDocumentsObserver)
    _offenceViewModel.getGoToConfirmation().observe(viewLifecycleOwner, goToConfirmationObserver)
    _offenceViewModel.getGoToMbwayScreen().observe(viewLifecycleOwner, goToMbwayScreenObserver)
    _offenceViewModel.getHideChangeTaxContainer().observe(viewLifecycleOwner, hideChangeTaxContainer)
  }

  /**
   * Used only by the arrow's tap handler. The panel counts as closed when it is GONE or INVISIBLE.
   */
  private fun isTaxContainerOpen(): Boolean {
    return _changeTaxContainer.visibility == View.VISIBLE
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_payment_forms, container, false)
  }



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this fragment.
    setHasOptionsMenu(true)
  }

  /**
   * Hides the activity's save and delete actions while this screen is shown. findItem must find
   * both ids in the menu.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    menu.findItem(R.id.save).isVisible = false
    menu.findItem(R.id.delete).isVisible = false
  }

  /**
   * The toolbar's up arrow does the same as the back callback. It returns true only for home and
   * passes every other item to the default handling.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      view?.let { it.findNavController().navigateUp() }
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Saving is the only effect here. Moving to the next screen waits for paymentObserver to see
   * SUCCESS.
   */
  override fun onItemClick(item: PaymentForm) {
    _offenceViewModel.savePaymentForm(item)
  }


}
