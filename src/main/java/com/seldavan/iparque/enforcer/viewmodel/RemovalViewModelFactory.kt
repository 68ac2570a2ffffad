/*
 * Supplies RemovalViewModel with an entity id, an enforcement team id, the user's
 * SupervisorRoleType, two repositories and the SessionManager, each passed straight through in
 * this order.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository

class RemovalViewModelFactory(
    private val _entityId: Int,
    private val _enforcementTeamId: Int,
    private val _userRoleType: SupervisorRoleType,
    private val _repository: RemovalRepository,
    private val _attachmentsRepository: AttachmentsRepository,
    private val _session: SessionManager
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only a request for RemovalViewModel or one of its supertypes gets past this test;
        // anything else reaches the IllegalArgumentException.
        if (modelClass.isAssignableFrom(RemovalViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RemovalViewModel(
                _entityId,
                _enforcementTeamId,
                _userRoleType,
                _repository,
                _attachmentsRepository,
                _session
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
