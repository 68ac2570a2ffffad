/*
 * Creates RemovedVehicleCompleteDetailsViewModel for one removal, pairing the Application, session
 * and six repositories with entity, removal and offence ids and a towed park string. Unlike the
 * other factories it binds a single record at construction, so each view model it makes is built
 * for that removal and offence.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IOffenceRepository
import com.seldavan.iparque.enforcer.repository.IPaymentRepository
import com.seldavan.iparque.enforcer.repository.IRemovalRepository
import com.seldavan.iparque.enforcer.repository.ISeizedRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository

/**
 * Repositories are typed by interface except IdentificationRepository; _towedPark is passed
 * through unchanged.
 */
class RemovedVehicleCompleteDetailsViewModelFactory(
    private val _application: Application,
    private val _session: SessionManager,
    private val _removalRepository: IRemovalRepository,
    private val _offenceRepository: IOffenceRepository,
    private val _seizedDocumentRepository: ISeizedRepository,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository,
    private val _identificationRepository: IdentificationRepository,
    private val _paymentRepository: IPaymentRepository,
    private val _entityId: Int,
    private val _removalId: Int,
    private val _offenceId: Int,
    private val _towedPark: String
) : ViewModelProvider.Factory {
    /**
     * The suppression sits on the whole function and covers its one cast. The argument list must
     * keep the constructor's order, since three parameters are Int and a swap would still compile.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RemovedVehicleCompleteDetailsViewModel::class.java)) {
            return RemovedVehicleCompleteDetailsViewModel(
                _application,
                _session,
                _removalRepository,
                _offenceRepository,
                _seizedDocumentRepository,
                _blockedVehiclesRepository,
                _identificationRepository,
                _paymentRepository,
                _entityId,
                _removalId,
                _offenceId,
                _towedPark
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
