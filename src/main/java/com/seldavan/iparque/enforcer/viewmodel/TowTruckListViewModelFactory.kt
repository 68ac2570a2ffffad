/*
 * Builds TowTruckListViewModel for a ViewModelProvider from the session and the two concrete
 * repositories it was constructed with; any other requested class raises IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository
import com.seldavan.iparque.enforcer.repository.TowTruckRepository

class TowTruckListViewModelFactory(
        private val _session : SessionManager,
        private val _towTruckRepository: TowTruckRepository,
        private val _supervisorRolesRepository: SupervisorRolesRepository): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TowTruckListViewModel::class.java)) {
            // The cast holds because isAssignableFrom confirmed that T is TowTruckListViewModel or
            // a supertype of it.
            @Suppress("UNCHECKED_CAST")
            return TowTruckListViewModel(_session,_towTruckRepository, _supervisorRolesRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
