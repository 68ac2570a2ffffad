/*
 * Collects and checks the phone number for an MB WAY offence payment and keeps it in the session's
 * offence cache, so that a previously entered number is restored when the screen opens again. A
 * valid number on continue is saved and triggers a one-time navigation event; an invalid one
 * raises the error flag instead.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.hadilq.liveevent.LiveEvent

class OffencePaymentMBWayViewModel(private val _session: SessionManager) : ViewModel() {

    /**
     * LiveEvent delivers each value once, so the navigation signal is not replayed to an observer
     * that subscribes again.
     */
    private val _goToConfirmation = LiveEvent<Boolean>()
    val restorePhoneNumber = MutableLiveData<String>()
    val goToConfirmation: LiveData<Boolean> get() = _goToConfirmation
    val phoneNumberEmpty = MutableLiveData<Boolean>()
    val showPhoneNumberError = MutableLiveData<Boolean>()

    /**
     * Restores the cached number, if any, when the ViewModel is created.
     */
    init {
        val offenceCache = _session.offenceCache
        if(!offenceCache.phoneNumber.isNullOrEmpty()) {
            restorePhoneNumber.postValue(offenceCache.phoneNumber!!)
        }
    }

    /**
     * The updated cache object is assigned back through the session's setter, and only a valid
     * number is stored.
     */
    fun savePhoneNumber(phoneNumber: String) {
        if(validatePhoneNumber(phoneNumber)) {
            val offenceCache = _session.offenceCache
            offenceCache.phoneNumber = phoneNumber
            _session.offenceCache = offenceCache
        }
    }

    /**
     * A valid number is validated twice, here and again inside savePhoneNumber, so
     * phoneNumberEmpty is posted twice.
     */
    fun continueButtonClick(phoneNumber: String) {
        if (validatePhoneNumber(phoneNumber)) {
            savePhoneNumber(phoneNumber)
            showPhoneNumberError.postValue(false)
            _goToConfirmation.postValue(true)
        } else {
            showPhoneNumberError.postValue(true)
        }
    }

    private fun validatePhoneNumber(phoneNumber: String): Boolean {
        if (phoneNumber.isEmpty()) {
            phoneNumberEmpty.postValue(true)
            return false
        } else {
            phoneNumberEmpty.postValue(false)
        }

        // Valid means exactly nine characters that parse as an Int. For example, "123456789"
        // passes, while "12345678" (eight characters) and "12345678a" (not a number) fail.
        return if (phoneNumber.toIntOrNull() == null ||
            phoneNumber.toCharArray().size != 9) {
            false
        }
        else true
    }
}
