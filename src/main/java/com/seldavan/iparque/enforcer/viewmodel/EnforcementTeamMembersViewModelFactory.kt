/*
 * Lets a ViewModelProvider create an EnforcementTeamMembersViewModel that holds the given team
 * repository, since that view model has no no-argument constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.IEnforcementTeamRepository

/**
 * Builds EnforcementTeamMembersViewModel from its repository; any other requested class is rejected.
 */
class EnforcementTeamMembersViewModelFactory(private val _repository: IEnforcementTeamRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for EnforcementTeamMembersViewModel and its supertypes, so the
        // unchecked cast back to T cannot fail at runtime.
        if (modelClass.isAssignableFrom(EnforcementTeamMembersViewModel::class.java)) {
            return EnforcementTeamMembersViewModel(_repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
