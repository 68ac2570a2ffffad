/*
 * Builds a MainViewModel for the Android ViewModelProvider from the session and the two
 * repositories held by this factory, and rejects any other requested class.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository
import com.seldavan.iparque.enforcer.repository.ISupervisorRolesRepository

class MainViewModelFactory(
    private val _session : SessionManager,
    private val _enforcementTeamRepository: IEnforcementTeamRepository,
    private  val _supervisorRolesRepository: ISupervisorRolesRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when a supertype of MainViewModel is requested, so the
        // unchecked cast to T holds whenever this branch returns.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(
                _session,
                _enforcementTeamRepository,
                _supervisorRolesRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
