/*
 * Creates OffenceViewModel for ViewModelProvider. It injects the session and the offence, notice,
 * removal, blocked-vehicle and vehicle repositories supplied once when the factory is built.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.BlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.VehicleRepository

class OffenceViewModelFactory(private val _session: SessionManager, private val _offenceRepository: OffenceRepository, private val _noticeRepository: NoticeRepository, private val _removalRepository: RemovalRepository,
                              private val _blockedVehicleRepository: BlockedVehiclesRepository,
                              private val _vehicleRepository: VehicleRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each matching request returns a new instance that shares the same session and repository
        // objects. Requests for unrelated classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(OffenceViewModel::class.java)) {
            return OffenceViewModel(_session, _offenceRepository, _noticeRepository, _removalRepository, _blockedVehicleRepository, _vehicleRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
