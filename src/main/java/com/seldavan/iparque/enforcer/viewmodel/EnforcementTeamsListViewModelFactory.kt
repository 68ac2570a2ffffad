/*
 * Gives the ViewModelProvider a way to create EnforcementTeamsListViewModel with this team
 * repository, because that constructor takes an argument.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository

/**
 * Builds EnforcementTeamsListViewModel from its repository; any other requested class is rejected.
 */
class EnforcementTeamsListViewModelFactory(private val _repository: IEnforcementTeamRepository) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked because T is erased; the isAssignableFrom test that follows
     * guarantees the new instance fits the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EnforcementTeamsListViewModel::class.java)) {
            return EnforcementTeamsListViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
