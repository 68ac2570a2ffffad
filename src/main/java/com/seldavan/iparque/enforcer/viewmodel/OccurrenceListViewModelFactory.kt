/*
 * Supplies an OccurrenceListViewModel with this factory's session and occurrences repository
 * whenever the ViewModelProvider requests one.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IOccurrencesRepository

class OccurrenceListViewModelFactory(
    private val _session : SessionManager,
    private val _occurrencesRepository: IOccurrencesRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Other classes are rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(OccurrenceListViewModel::class.java)) {
            return OccurrenceListViewModel(_session, _occurrencesRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
