/*
 * Creates ParkEntryPhotosViewModel for ViewModelProvider, binding it to one towed vehicle ID along
 * with the session and the tow-park and attachment repositories.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.TowParkRepository

class ParkEntryPhotosViewModelFactory(private val sessionManager: SessionManager, private val towedVehicleId: Int, private val towParkRepository: TowParkRepository, private val attachmentsRepository: AttachmentsRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call builds a new instance from the same stored arguments. Requests for other
        // classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(ParkEntryPhotosViewModel::class.java)) {
            return ParkEntryPhotosViewModel(sessionManager, towedVehicleId, towParkRepository, attachmentsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
