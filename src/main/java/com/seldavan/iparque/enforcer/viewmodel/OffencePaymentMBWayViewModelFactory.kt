/*
 * Lets a ViewModelProvider create OffencePaymentMBWayViewModel bound to this SessionManager, which
 * the view model takes through its constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager

/**
 * Builds OffencePaymentMBWayViewModel from its session; any other requested class is rejected.
 */
class OffencePaymentMBWayViewModelFactory(private val _session: SessionManager) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for OffencePaymentMBWayViewModel or one of its supertypes gets a new instance;
        // every other class reaches the exception.
        if (modelClass.isAssignableFrom(OffencePaymentMBWayViewModel::class.java)) {
            return OffencePaymentMBWayViewModel(_session) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
