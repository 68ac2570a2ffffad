/*
 * Builds BlockedVehiclesViewModel for a ViewModelProvider from the entity id, team id and
 * repositories passed to the factory's constructor. A request for any other class throws
 * IllegalArgumentException.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository

class BlockedVehiclesViewModelFactory(private val _entityId: Int,
                                      private val _teamCompositionId: Int,
                                      private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
                                      private val _attachmentsRepository: AttachmentsRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The team composition id is handed to the view model as its enforcement team id.
        if (modelClass.isAssignableFrom(BlockedVehiclesViewModel::class.java))
            return BlockedVehiclesViewModel(_entityId, _teamCompositionId, _blockedVehiclesRepository, _attachmentsRepository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
