/*
 * Lets a ViewModelProvider create SupervisorRoleHistoryViewModel with the supervisor roles
 * repository given here, since that view model takes it in its constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository

/**
 * Builds SupervisorRoleHistoryViewModel from its repository; any other requested class is rejected.
 */
class SupervisorRoleHistoryViewModelFactory(private val _repository: ISupervisorRolesRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SupervisorRoleHistoryViewModel or a supertype of it; for any other requested
        // class the factory throws instead of returning.
        if (modelClass.isAssignableFrom(SupervisorRoleHistoryViewModel::class.java)) {
            return SupervisorRoleHistoryViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
