/*
 * Loads the payment types for the external voluntary fine payment stage of the session's entity
 * and exposes them to a screen as LiveData, together with loading and error flags. The screen
 * calls getPaymentTypes first. When the user picks a type, savePaymentType stores it in the
 * session's offence cache and fires a one-shot event that moves the screen on to the payment
 * forms.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.OffencePaymentStageType
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.PaymentType
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.hadilq.liveevent.LiveEvent

class OffencePaymentTypesViewModel(private val _session: SessionManager, private val offenceRepository: IOffenceRepository) : ViewModel() {

    /**
     * LiveEvent delivers each navigation request once, so it is not replayed to an observer that
     * subscribes again.
     */
    private val _goToPaymentForms = LiveEvent<Boolean>()

    // JVM getter renamed so it does not clash with getPaymentTypes()
    @get:JvmName("getPaymentTypes_2")
    val paymentTypes = MutableLiveData<Resource<PaginationResponse<PaymentType>>>()
    val showLoading = MutableLiveData<Boolean>()
    val showErrorMessage = MutableLiveData<Boolean>()
    val goToPaymentForms: LiveData<Boolean> = _goToPaymentForms

    fun getPaymentTypes() {
        showLoading.postValue(true)

        offenceRepository.getPaymentTypes(_session.entity, OffencePaymentStageType.EXTERNAL_VOLUNTARY_FINE_PAYMENT.offencePaymentStageTypeId)
                ?.subscribe(object : ApiObserver<PaginationResponse<PaymentType>?>() {

                    // Success clears both flags before posting the data, so the screen hides the
                    // spinner and any earlier error.
                    override fun onNext(response: PaginationResponse<PaymentType>?) {
                        showLoading.postValue(false)
                        showErrorMessage.postValue(false)
                        paymentTypes.postValue(Resource.success(response))
                    }

                    override fun onError(e: Throwable) {
                        showLoading.postValue(false)
                        showErrorMessage.postValue(true)
                        paymentTypes.value = Resource.error(e.message, null)
                    }
                })
    }

    fun savePaymentType(item: PaymentType) {
        // The cache is read, changed and assigned back, so the new paymentType is stored through
        // the session property before navigation is triggered.
        val offenceCache = _session.offenceCache
        offenceCache.paymentType = item
        _session.offenceCache = offenceCache
        _goToPaymentForms.postValue(true)
    }

    companion object {

        const val PAY_ONLY_UNBLOCK_OR_TOW_ID = 99
    }
}
