/*
 * Creates OccurrenceCreateViewModel instances from the session and the occurrences, parking meter
 * and attachments repositories held by this factory. Requests for any other ViewModel class throw
 * IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IOccurrencesRepository
import com.seldavan.iparque.enforcer.repository.IParkingmeterRepository

/**
 * The suppression covers the whole class, which includes the unchecked cast to T in create.
 */
@Suppress("UNCHECKED_CAST")
class OccurrenceCreateViewModelFactory(
    private val _session : SessionManager,
    private val _occurrencesRepository: IOccurrencesRepository,
    private val _parkingMeterRepository: IParkingmeterRepository,
    private val _attachmentsRepository: AttachmentsRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OccurrenceCreateViewModel::class.java)) {
            // Each call builds a new ViewModel, but every instance receives the same session and
            // repository objects.
            return OccurrenceCreateViewModel(
                _session,
                _occurrencesRepository,
                _parkingMeterRepository,
                _attachmentsRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
