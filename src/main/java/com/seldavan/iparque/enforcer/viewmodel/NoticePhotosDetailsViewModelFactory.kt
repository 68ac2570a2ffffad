/*
 * Gives a new NoticePhotosDetailsViewModel the entity, notice and user ids and the notice and
 * attachments repositories that this factory was created with. The ViewModelProvider calls create,
 * so these per-screen values reach the ViewModel's constructor.
 */
package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seldavan.iparque.enforcer.repository.AttachmentsRepository
import com.seldavan.iparque.enforcer.repository.NoticeRepository

class NoticePhotosDetailsViewModelFactory(
    private val entityId: Int,
    private val noticeId: Int,
    private val userId: Int,
    private val userTypeId: Int,
    private val noticeRepository: NoticeRepository,
    private val attachmentsRepository: AttachmentsRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that is neither NoticePhotosDetailsViewModel nor one of its supertypes
        // falls through to the exception.
        if (modelClass.isAssignableFrom(NoticePhotosDetailsViewModel::class.java)) {
            return NoticePhotosDetailsViewModel(
                entityId,
                noticeId,
                userId,
                userTypeId,
                noticeRepository,
                attachmentsRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
