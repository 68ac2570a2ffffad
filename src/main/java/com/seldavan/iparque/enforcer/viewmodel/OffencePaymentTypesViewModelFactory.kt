/*
 * Builds OffencePaymentTypesViewModel for ViewModelProvider from the session and offence
 * repository passed to the factory.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.OffenceRepository

class OffencePaymentTypesViewModelFactory(private val _session: SessionManager,
                                          private val _offenceRepository: OffenceRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for this class or one of its supertypes gets a new instance, and this check is
        // what makes the unchecked cast hold. Any other class throws.
        if (modelClass.isAssignableFrom(OffencePaymentTypesViewModel::class.java)) {
            return OffencePaymentTypesViewModel(_session, _offenceRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
