/*
 * Supplies ViewModelProvider with a BlockedVehicleCompleteDetailsViewModel built from the
 * application, three repositories, the session and three ids held by the factory. Each value is
 * forwarded unchanged in constructor order, so adding or reordering a constructor parameter there
 * means updating this call to match.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository

class BlockedVehicleCompleteDetailsViewModelFactory(
    private val application: Application,
    private val blockedVehiclesRepository: BlockedVehiclesRepository,
    private val removalRepository: RemovalRepository,
    private val offenceRepository: IOffenceRepository,
    private val session: SessionManager,
    private val vehicleId: Int,
    private val entityId: Int,
    private val userId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BlockedVehicleCompleteDetailsViewModel::class.java)) {
            // The suppressed cast to T holds because the check above accepts only the view model
            // class or one of its supertypes.
            @Suppress("UNCHECKED_CAST")
            return BlockedVehicleCompleteDetailsViewModel(
                application,
                blockedVehiclesRepository,
                removalRepository,
                offenceRepository,
                session,
                vehicleId,
                entityId,
                userId
        ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
