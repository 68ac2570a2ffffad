/*
 * Drives the payment step of an offence flow, covering the fine and the unblock or removal fee. It
 * reads and writes the shared `_session.offenceCache`, calls the repositories through `subscribe`
 * with ApiObserver callbacks, and publishes each result as a Resource in LiveData for the screen
 * to observe. Fee amounts are kept twice: as doubles in the underscored fields for arithmetic, and
 * as strings in LiveData for display. Every fee change ends by recomputing the total and
 * refreshing the fee-type text. getBlockedValue and getFineValue each supply half of the total,
 * and savePaymentForm then picks the next screen through one-shot events.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.GenericDialogMessageType
import com.seldavan.iparque.enforcer.enums.PaymentTransactionType
import com.seldavan.iparque.enforcer.enums.VehicleFeeState
import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.INoticeRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.repository.IVehicleRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.PaymentForm
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.models.enforcement.VehicleFeeResponse
import com.seldavan.sdk.iparque.models.enforcement.VehicleFeeTypePrice
import com.seldavan.sdk.iparque.requests.enforcement.offence.CreateOffenceRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemovalUnblockRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.hadilq.liveevent.LiveEvent

import java.math.BigDecimal
import java.util.Calendar

/**
 * Every change to the offence cache is written back through `_session.offenceCache = ...`, so the
 * session holds the single copy that later steps read; this class keeps only values derived from
 * it.
 */
class OffenceViewModel(
    private val _session: SessionManager,
    private val _offenceRepository: IOffenceRepository,
    private val _noticeRepository: INoticeRepository,
    private val _removalRepository: IRemovalRepository,
    private val _blockedVehicleRepository: IBlockedVehiclesRepository,
    private val _vehicleRepository: IVehicleRepository,
) : ViewModel() {

    /**
     * Fine amount as delivered by the notice, used as is without cents conversion in
     * calculateTotalValue; reset to 0.0 when the notice request fails.
     */
    private var _fineValue = 0.0
    /**
     * Last computed total, mirrored as a string in totalValue.
     */
    private var _totalValue = 0.0
    /**
     * Unblock or removal fee in currency units after toCurrency, e.g. a price of 1500 becomes
     * 15.0; 0.0 when no fee could be found.
     */
    private var _unBlockValue = 0.0

    /**
     * Both bounds are today's date, formatted once at construction, so the fee lookup asks for
     * fees active on that single day; an instance kept past midnight still uses the earlier day.
     */
    private val _startDate: String = DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time)
    private val _endDate: String = DateFormatter.FORMAT_DATE.format(Calendar.getInstance().time)

    /**
     * Result of the create-offence call: loading first, then success with the SaveResponse or
     * error with the exception message.
     */
    private val offence = MutableLiveData<Resource<SaveResponse>>()
    val paymentForms = MutableLiveData<Resource<PaginationResponse<PaymentForm>>>()
    private val savePayment = MutableLiveData<Resource<SaveResponse>>()
    private val unblock = MutableLiveData<Resource<SaveResponse>>()
    private val removal = MutableLiveData<Resource<Removal>>()
    private val blockedDetails = MutableLiveData<Resource<BlockedVehicleDetails>>()
    private val genericDialogMessage = MutableLiveData<Resource<GenericDialogMessageType>>()

    /**
     * Posted only from init and only with true; the screen hides the matching views when it sees
     * the value.
     */
    private val hideUnblockExpand = MutableLiveData<Boolean>()
    private val hideFine = MutableLiveData<Boolean>()
    private val hideChangeTaxContainer = MutableLiveData<Boolean>()
    /**
     * Carries the current fee type whenever fees change, so the screen can relabel the unblock
     * fee.
     */
    private val updateUnblockFeeText = MutableLiveData<VehicleFeeType>()
    /**
     * LiveEvent hands each posted value out once, so a navigation is not replayed when an observer
     * subscribes again.
     */
    private val _goToMbwayScreen = LiveEvent<Boolean>()
    private val _goToSeizedDocuments = LiveEvent<Boolean>()
    private val _goToConfirmation = LiveEvent<Boolean>()

    /**
     * Read-only views of the events, so only this class can post navigation.
     */
    private val goToMbwayScreen = _goToMbwayScreen as LiveData<Boolean>
    private val goToSeizedDocuments = _goToSeizedDocuments as LiveData<Boolean>
    private val goToConfirmation = _goToConfirmation as LiveData<Boolean>

    val fineValue = MutableLiveData<Resource<String>>()
    private val unBlockValue = MutableLiveData<Resource<String>>()

    /**
     * A var so setTotalValue can swap the instance; calculateTotalValue posts to whichever
     * instance is held at that moment.
     */
    private var totalValue = MutableLiveData<Resource<String>>()

    init {
        // Payment type id 99 hides the fine row; savePaymentForm treats the same id as the route
        // to seized documents.
        if(_session.offenceCache.paymentType?.id == 99) {
            hideFine.postValue(true)
        }
        // The removal-only case hides the fee-type chooser and the unblock section and fixes the
        // fee type to REMOVAL_INSIDE_LOCAL, which getBlockedValue later uses for the category fee
        // lookup.
        if(_session.offenceCache.isOnlyRemoval) {
            hideChangeTaxContainer.postValue(true)
            hideUnblockExpand.postValue(true)
            // apply changes the cached object and returns it, and the assignment stores it back
            // into the session.
            _session.offenceCache = _session.offenceCache.apply {
                vehicleFeeType = VehicleFeeType.REMOVAL_INSIDE_LOCAL
            }
        }
    }

    /**
     * Requests a new offence to the API
     *
     * @param offenceCreationTypeId the type of creation action
     * @param noticeId the notice id
     * @param userId the user id
     * @param userTypeId the user type id
     */
    fun new(
        offenceCreationTypeId: Int,
        noticeId: Int,
        userId: Int,
        userTypeId: Int,
    ) {
        // Loading is set before the request; if new_ returns null, the safe call skips subscribe
        // and offence stays in loading.
        offence.value = Resource.loading(null)
        _offenceRepository.new_(
            _session.getEntity(),
            CreateOffenceRequest(
                offenceCreationTypeId,
                noticeId,
                userId,
                userTypeId
            )
        )?.subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse?) {
                offence.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                offence.value = Resource.error(e.message, null)
            }
        })
    }

    /**
     * Requests a notice from the API and updates the fine and the total values
     */
    fun getFineValue() {
        fineValue.value = Resource.loading(null)
        _noticeRepository.loadItem(
            _session.getEntity(),
            _session.offenceCache.noticeId,
        )?.subscribe(object : ApiObserver<Notice>() {
            override fun onNext(response: Notice?) {
                // A null notice is ignored, so the previous fine and total stay as they were.
                response?.let {
                    fineValue.value = Resource.success(it.amount.toString())
                    // The amount is kept both as text and as a double; only the double takes part
                    // in the total.
                    _fineValue = it.amount.toDouble()

                    // Re-publishes whatever unblock fee is known so far (0.0 if no fee has arrived
                    // yet), so both amounts show alongside the fresh total.
                    unBlockValue.value = Resource.success(_unBlockValue.toString())
                    updateFeeText()
                    calculateTotalValue()
                }
            }

            override fun onError(e: Throwable) {
                fineValue.value = Resource.error(e.message, null)
                // A failed fine counts as zero, but the total is not recalculated here.
                _fineValue = 0.0
            }
        })
    }

    /**
     * Requests a removal from the API and updates the unblock fee and the total values
     * Also gets the unblock fees for the vehicle category
     */
    fun getBlockedValue() {
        // Both outputs start in loading; the branches below replace them with success or error.
        unBlockValue.value = Resource.loading(null)
        blockedDetails.value = Resource.loading(null)

        // Local reference to the cached object; the Removal callback changes it and stores it back
        // into the session.
        val offenceCache = _session.offenceCache
        if(offenceCache.removal != null) {
            // A removal that already points at a blocked vehicle skips refetching the removal and
            // goes straight to the blocked details.
            if (offenceCache.removal!!.blockedVehicleId != null) {
                requestBlockedDetails(offenceCache.removal!!.blockedVehicleId!!)
            } else {
                // Fetches the removal with its vehicle and notice collections filled, so the
                // category and notice id can be read from the response.
                _removalRepository.getById(_session.getEntity(), offenceCache.removal!!.id, BLOCKED_DETAILS_FILL_COLLECTIONS)
                    .subscribe(object : ApiObserver<Removal>() {
                        override fun onNext(response: Removal) {
                            // The cache takes the fresh removal and notice; noticeId is
                            // overwritten only when a notice exists, so an earlier id survives a
                            // removal without one.
                            offenceCache.apply {
                                removal = response
                                notice = response.notice
                                if(response.notice != null)
                                    noticeId = response.notice!!.id
                            }
                            _session.offenceCache = offenceCache

                            if (response.blockedVehicleId != null) {
                                requestBlockedDetails(response.blockedVehicleId!!)
                            } else {
                                // Without a blocked vehicle, the fee comes from the category
                                // tariff. Removal-only uses the cached fee type
                                // (REMOVAL_INSIDE_LOCAL from init), otherwise UNBLOCK is used.
                                // With no category, no fee request is made and the unblock value
                                // stays in loading.
                                val category = response.vehicle?.category
                                if(category != null) {
                                    if(offenceCache.isOnlyRemoval) {
                                        getVehiclesFeesForCategory(getCurrentVehicleFeeType(), category.id)
                                    } else {
                                        getVehiclesFeesForCategory(VehicleFeeType.UNBLOCK, category.id)
                                    }
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            unBlockValue.value = Resource.error(e.message, null)
                            blockedDetails.value = Resource.error(e.message, null)
                            _unBlockValue = 0.0
                            updateFeeText()
                        }
                    })
            }
        } else {
            // With no removal in the cache, both outputs end in error with a null message and the
            // unblock fee drops to 0.0.
            unBlockValue.value = Resource.error(null, null)
            blockedDetails.value = Resource.error(null, null)
            _unBlockValue = 0.0
            updateFeeText()
        }
    }

    /**
     * Resolves the fee for the given type. An UNBLOCK request is answered from the blocked
     * vehicle's own fee when one is present. Otherwise fees are fetched for the blocked vehicle's
     * category, and with no category known the screen is asked to show ERROR_RESTART_FLOW.
     */
    fun getVehiclesFees(vehicleFeeType: VehicleFeeType) {
        if(_session.offenceCache != null && _session.offenceCache.blockedVehicleDetails != null) {
            if(_session.offenceCache.blockedVehicleDetails!!.vehicleFee != null && vehicleFeeType == VehicleFeeType.UNBLOCK) {
                // toCurrency turns cents into currency units: a price of 2500 gives 25.0.
                _unBlockValue = toCurrency(_session.offenceCache.blockedVehicleDetails!!.vehicleFee!!.price)
                unBlockValue.value = Resource.success(_unBlockValue.toString())
                // The fee type is stored before the label refresh, so updateFeeText reports the
                // type that matches the amount.
                updateVehicleFeeType(vehicleFeeType)
                calculateTotalValue()
                updateFeeText()
                return
            }
        }
        // Reached when the requested type is not UNBLOCK or the details carry no fee of their own.
        if(_session.offenceCache != null && _session.offenceCache.blockedVehicleDetails != null && _session.offenceCache.blockedVehicleDetails!!.vehicle != null && _session.offenceCache.blockedVehicleDetails!!.vehicle.category != null)
            getVehiclesFeesForCategory(vehicleFeeType, _session.offenceCache.blockedVehicleDetails!!.vehicle.category!!.id)
        else
            genericDialogMessage.value = Resource.success(GenericDialogMessageType.ERROR_RESTART_FLOW)
    }

    /**
     * Requests vehicles fees for a given vehicle category from the API
     * Only requests if the fees are not already present locally
     *
     * @param vehicleFeeType the vehicle fee type to be consider
     * @param vehicleCategoryId the vehicle category id
     */
    private fun getVehiclesFeesForCategory(vehicleFeeType: VehicleFeeType, vehicleCategoryId: Int) {
        // Same shortcut as in getVehiclesFees, so calls coming from getBlockedValue also skip the
        // network when the cached blocked details already hold a fee and UNBLOCK is asked.
        if(_session.offenceCache != null && _session.offenceCache.blockedVehicleDetails != null) {
            if(_session.offenceCache.blockedVehicleDetails!!.vehicleFee != null && vehicleFeeType == VehicleFeeType.UNBLOCK) {
                _unBlockValue = toCurrency(_session.offenceCache.blockedVehicleDetails!!.vehicleFee!!.price)
                unBlockValue.value = Resource.success(_unBlockValue.toString())
                updateVehicleFeeType(vehicleFeeType)
                calculateTotalValue()
                updateFeeText()
                return
            }
        }
        // Asks for the category's active fees on today's date; only the first item of the page is
        // read.
        _vehicleRepository.getFees(
            _session.getEntity(),
            VehicleFeeState.ACTIVE.vehicleFeeStateId,
            vehicleCategoryId,
            _startDate,
            _endDate
        ).subscribe(object : ApiObserver<PaginationResponse<VehicleFeeResponse>>() {
            override fun onNext(response: PaginationResponse<VehicleFeeResponse>?) {
                // A null or empty page gives 0.0. A first item with no price for the type also
                // gives 0.0, because getVehicleFeeByType returns 0.
                _unBlockValue = if (response != null && response.items.isNotEmpty()) {
                    val fee = getVehicleFeeByType(
                        response.items[0].vehicleFeeTypePrices,
                        vehicleFeeType
                    )
                    toCurrency(fee)
                } else 0.0

                unBlockValue.value = Resource.success(_unBlockValue.toString())
                calculateTotalValue()
                updateFeeText()
            }

            // On failure, _unBlockValue keeps its previous amount and the total is not recomputed.
            override fun onError(e: Throwable) {
                unBlockValue.value = Resource.error(e.message, null)
            }
        })
    }

    /**
     * Requests an unblock action to the API
     *
     * @param removalId the removal id to be unblocked
     * @param userId the user id
     * @param attachmentIds list of the attachments to send
     * @param paymentFormId the payment form id
     * @param vehicleFeeType the unblock fee type
     */
    fun unblock(
        removalId: Int,
        userId: Int,
        attachmentIds: List<Int>,
        paymentFormId: Int,
        vehicleFeeType: VehicleFeeType
    ) {
        // The fee type is sent as its enum ordinal, the same number getVehicleFeeByType compares
        // with vehicleFeeTypeId.
        unblock.value = Resource.loading(null)
        _removalRepository.unblock(
            _session.getEntity(),
            removalId,
            RemovalUnblockRequest(
                userId,
                2,
                attachmentIds,
                paymentFormId,
                vehicleFeeType.ordinal
            )
        ).subscribe(object : ApiObserver<SaveResponse>() {
            override fun onNext(response: SaveResponse?) {
                unblock.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                unblock.value = Resource.error(e.message, null)
            }
        })
    }

    /**
     * Requests payment forms to the API
     */
    fun getPaymentForms() {
        // Transaction types follow the cached flow. An offence from a notice pays only the
        // offence. Otherwise, payFine false pays only the removal fee and payFine true pays both.
        var paymentTransactionTypesIds: List<Int>
        _session.offenceCache.apply {
            paymentTransactionTypesIds = if(isOffenceFromNotice) {
                listOf(PaymentTransactionType.OFFENCE_PAYMENT.paymentTransactionTypeId)
            } else {
                if (!payFine) {
                    listOf(PaymentTransactionType.VEHICLE_REMOVAL_FEE.paymentTransactionTypeId)
                } else {
                    listOf(
                        PaymentTransactionType.OFFENCE_PAYMENT.paymentTransactionTypeId,
                        PaymentTransactionType.VEHICLE_REMOVAL_FEE.paymentTransactionTypeId
                    )
                }
            }
        }

        paymentForms.value = Resource.loading(null)
        // The list arrives in the public paymentForms LiveData; the screen picks one and passes it
        // to savePaymentForm.
        _offenceRepository.getPaymentForms(_session.getEntity(), paymentTransactionTypesIds, 2)
            ?.subscribe(object : ApiObserver<PaginationResponse<PaymentForm>>() {
                override fun onNext(response: PaginationResponse<PaymentForm>?) {
                    paymentForms.value = Resource.success(response)
                }

                override fun onError(e: Throwable) {
                    paymentForms.value = Resource.error(e.message, null)
                }
            })
    }

    /**
     * Gets the current vehicle fee type
     */
    fun getCurrentVehicleFeeType() : VehicleFeeType {
        // Read from the session, so the type set by init, requestBlockedDetails or
        // getVehicleFeeByType is shared across steps.
        return _session.offenceCache.vehicleFeeType
    }

    /**
     * Stores the selected payment form to a global buffer and proceeds to the next step
     *
     * @param item the selected payment form
     */
    fun savePaymentForm(item: PaymentForm) {
        // The chosen form is stored in the session before any navigation event, so the next screen
        // can read it from the cache.
        _session.offenceCache = _session.offenceCache.apply {
            paymentForm = item
            vehicleFeeType = getCurrentVehicleFeeType()
        }
        // Checked in order: a notice-based offence with form id 21 posts goToMbwayScreen, payment
        // type 99 posts goToSeizedDocuments, and everything else posts goToConfirmation.
        if(_session.offenceCache.isOffenceFromNotice && item.id == 21) {
            _goToMbwayScreen.postValue(true)
        } else if (_session.offenceCache.paymentType?.id == 99) {
            val offenceCache = _session.offenceCache
            // When documents are listed, the driver licence is flagged for automatic seizure; an
            // empty list leaves the flag as it was.
            if(offenceCache.documentsList.isNotEmpty()) {
                offenceCache.autoSeizeDriverLicence = true
                _session.offenceCache = offenceCache
            }
            _goToSeizedDocuments.postValue(true)
        } else {
            _goToConfirmation.postValue(true)
        }
    }

    /**
     * Requests blocked vehicle details from the API and updates the value accordingly
     * Also gets the vehicle fees for that vehicle category
     *
     * @param vehicleId the blocked vehicle id
     */
    private fun requestBlockedDetails(vehicleId: Int) {
        _blockedVehicleRepository.getDetailsById(_session.getEntity(), vehicleId, BLOCKED_DETAILS_FILL_COLLECTIONS)
            ?.subscribe(object : ApiObserver<BlockedVehicleDetails>() {
                override fun onNext(response: BlockedVehicleDetails) {
                    // The details are cached first because getVehiclesFees below reads them from
                    // the session.
                    _session.offenceCache = _session.offenceCache.apply {
                        blockedVehicleDetails = response
                    }
                    // Outside removal-only mode, the vehicle's own fee sets both the fee type
                    // (looked up by its type id) and the amount. Without a fee, the display shows
                    // "-" and the amount counts as 0.0.
                    if(!_session.offenceCache.isOnlyRemoval) {
                        if (response.vehicleFee != null) {
                            updateVehicleFeeType(VehicleFeeType.getVehicleFeeTypeById(response.vehicleFee!!.vehicleFeeTypeId))
                            _unBlockValue = toCurrency(response.vehicleFee!!.price)
                            unBlockValue.value = Resource.success(_unBlockValue.toString())
                        } else {
                            _unBlockValue = 0.0
                            unBlockValue.value = Resource.success("-")
                        }
                    }
                    blockedDetails.value = Resource.success(response)
                    // In removal-only mode the amount is not taken from the details. The current
                    // _unBlockValue is shown, and getVehiclesFees below fetches the category fee
                    // for the fixed type.
                    if(_session.offenceCache.isOnlyRemoval)
                        unBlockValue.value = Resource.success(_unBlockValue.toString())
                    calculateTotalValue()
                    // getVehiclesFees either recomputes locally or starts a category request whose
                    // answer recomputes the total again; with no cached category it emits
                    // ERROR_RESTART_FLOW.
                    getVehiclesFees(getCurrentVehicleFeeType())
                    updateFeeText()
                }

                override fun onError(e: Throwable) {
                    unBlockValue.value = Resource.error(e.message, null)
                    blockedDetails.value = Resource.error(e.message, null)
                    _unBlockValue = 0.0
                    // Even after a failure, the fee lookup runs on whatever details the cache
                    // already holds, which ends in the restart dialog when none are there.
                    getVehiclesFees(getCurrentVehicleFeeType())
                    updateFeeText()
                }
            })
    }

    private fun updateFeeText() {
        updateUnblockFeeText.value = getCurrentVehicleFeeType()
    }

    /**
     * Calculates the total value
     */
    private fun calculateTotalValue() {
        // The fine is added only when payFine is set. BigDecimal.valueOf works from each double's
        // shortest decimal text, so 30.0 plus 1.15 gives exactly 31.15 before converting back.
        _totalValue = if(_session.offenceCache.payFine)
            BigDecimal.valueOf(_fineValue).add(BigDecimal.valueOf(_unBlockValue)).toDouble()
        else
            _unBlockValue
        totalValue.value = Resource.success(_totalValue.toString())
    }

    /**
     * Gets the price from the fee list for the selected fee type
     *
     * @param feeList the list of prices
     * @param feeType the selected fee type
     */
    private fun getVehicleFeeByType(feeList: List<VehicleFeeTypePrice>, feeType: VehicleFeeType): Int {
        // The fee type's enum ordinal is compared with vehicleFeeTypeId, and the first match wins.
        feeList.forEach { fee ->
            if (feeType.ordinal == fee.vehicleFeeTypeId) {
                //sanity check
                if (_session.offenceCache.vehicleFeeType != feeType)
                    // Keeps the cached fee type in step with the price actually returned.
                    updateVehicleFeeType(feeType)
                return fee.price
            }
        }
        // No matching type gives 0, which toCurrency turns into 0.0.
        return 0
    }

    /**
     * A price in cents as a currency amount, without floating-point tails: 115 gives 1.15.
     */
    private fun toCurrency(price: Int): Double =
        BigDecimal(price).multiply(BigDecimal.valueOf(CURRENCY_DIVIDER)).toDouble()

    /**
     * Writes through the session, so getCurrentVehicleFeeType and the following steps see the new
     * type.
     */
    private fun updateVehicleFeeType(feeType: VehicleFeeType) {
        _session.offenceCache = _session.offenceCache.apply {
            vehicleFeeType = feeType
        }
    }

    companion object {
        /**
         * A multiplier, not a divisor: toCurrency multiplies cents by 0.01.
         */
        private const val CURRENCY_DIVIDER = 0.01
        /**
         * Collections filled in the removal and blocked-details responses; the callers read the
         * vehicle and notice from them.
         */
        private const val BLOCKED_DETAILS_FILL_COLLECTIONS = "vehicle,notice"
    }

    fun getHideFine(): MutableLiveData<Boolean> {
        return hideFine
    }

    fun getHideUnblockExpand(): MutableLiveData<Boolean> {
        return hideUnblockExpand
    }

    fun getHideChangeTaxContainer(): MutableLiveData<Boolean> {
        return hideChangeTaxContainer
    }

    fun getBlockedDetails() = blockedDetails

    fun getGenericDialogMessage() = genericDialogMessage

    fun getGoToConfirmation() = goToConfirmation

    fun getGoToMbwayScreen() = goToMbwayScreen

    fun getGoToSeizedDocuments() = goToSeizedDocuments

    fun getOffence() = offence

    fun getRemoval() = removal

    fun getSavePayment() = savePayment

    fun getTotalValue(): MutableLiveData<Resource<String>> {
        return totalValue
    }

    fun getUnBlockValue() = unBlockValue

    fun getUnblock() = unblock

    fun getUpdateUnblockFeeText(): MutableLiveData<VehicleFeeType> {
        return updateUnblockFeeText
    }

    /**
     * Replaces the held LiveData; observers of the previous instance no longer receive totals.
     */
    fun setTotalValue(totalValue: MutableLiveData<Resource<String>>) {
        this.totalValue = totalValue
    }
}
