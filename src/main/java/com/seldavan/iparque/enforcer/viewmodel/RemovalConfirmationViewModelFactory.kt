/*
 * Hands an Application, an entity id and nine repositories to RemovalConfirmationViewModel when
 * ViewModelProvider asks for that class, and rejects any other class. The factory keeps nothing
 * but these constructor values, so each create call builds a new view model around the same
 * repository instances.
 */
package com.seldavan.iparque.enforcer.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.ClientRepository
import com.seldavan.iparque.enforcer.repository.IBlockedVehiclesRepository
import com.seldavan.iparque.enforcer.repository.IExternalPaymentRepository
import com.seldavan.iparque.enforcer.repository.IdentificationRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository
import com.seldavan.iparque.enforcer.repository.OffenceRepository
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.iparque.enforcer.repository.SeizedRepository

/**
 * Most parameters are concrete repository classes, while external payment and blocked vehicles are
 * taken as interfaces; the order here matches the argument order passed below.
 */
class RemovalConfirmationViewModelFactory(
    private val _application: Application,
    private val _entityId: Int,
    private val _offenceRepository: OffenceRepository,
    private val _clientRepository: ClientRepository,
    private val _removalRepository: RemovalRepository,
    private val _attachmentsRepository: AttachmentsRepository,
    private val _identificationRepository: IdentificationRepository,
    private val _seizedRepository: SeizedRepository,
    private val _noticeRepository: NoticeRepository,
    private val _externalPaymentRepository: IExternalPaymentRepository,
    private val _blockedVehiclesRepository: IBlockedVehiclesRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RemovalConfirmationViewModel::class.java)) {
            // The cast is unchecked because T is erased at runtime; the isAssignableFrom test
            // above is what lets the view model be returned as T.
            @Suppress("UNCHECKED_CAST")
            return RemovalConfirmationViewModel(
                _application,
                _entityId,
                _offenceRepository,
                _clientRepository,
                _removalRepository,
                _attachmentsRepository,
                _identificationRepository,
                _seizedRepository,
                _noticeRepository,
                _externalPaymentRepository,
                _blockedVehiclesRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
