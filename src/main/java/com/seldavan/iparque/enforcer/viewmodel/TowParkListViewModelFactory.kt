/*
 * Builds TowParkListViewModel for ViewModelProvider, passing in the two given repositories and a
 * new AttachmentsRepository on each create call.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.ITowParkRepository

class TowParkListViewModelFactory(
        private val towParkRepository: ITowParkRepository,
        private val supervisorRolesRepository: ISupervisorRolesRepository) : ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts TowParkListViewModel or any of its supertypes; any other requested class gets
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(TowParkListViewModel::class.java))
            return TowParkListViewModel(towParkRepository, AttachmentsRepository(),supervisorRolesRepository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
