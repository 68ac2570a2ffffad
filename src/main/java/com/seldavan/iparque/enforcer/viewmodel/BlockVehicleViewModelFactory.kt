/*
 * Builds BlockVehicleViewModel for ViewModelProvider, passing in the entity id and both
 * repositories held by this factory.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository

class BlockVehicleViewModelFactory(
    private val _entityId: Int,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val _attachmentsRepository: AttachmentsRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class other than BlockVehicleViewModel or one of its supertypes is rejected by the
        // throw below.
        if (modelClass.isAssignableFrom(BlockVehicleViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BlockVehicleViewModel(
                _entityId,
                _blockedVehiclesRepository,
                _attachmentsRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
