/*
 * Builds TicketPicturesViewModel for a ViewModelProvider, handing it the session manager and the
 * three repositories it is given.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.INoticeRepository
import com.seldavan.iparque.enforcer.repository.SituationRepository

/**
 * The final cast to T cannot be checked at runtime because of type erasure, hence the suppressed
 * warning.
 */
@Suppress("UNCHECKED_CAST")
class TicketPicturesViewModelFactory(
    private val sessionManager: SessionManager,
    private val noticeRepository: INoticeRepository,
    private val situationRepository: SituationRepository,
    private val attachmentsRepository: AttachmentsRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class that TicketPicturesViewModel cannot be assigned to is rejected, so requesting
        // any other ViewModel throws IllegalArgumentException instead of returning the wrong type.
        if (!modelClass.isAssignableFrom(TicketPicturesViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return TicketPicturesViewModel(
            sessionManager = sessionManager,
            noticeRepository = noticeRepository,
            situationRepository = situationRepository,
            attachmentsRepository = attachmentsRepository
        ) as T
    }
}
