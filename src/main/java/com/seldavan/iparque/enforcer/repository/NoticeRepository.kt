/*
 * Exposes notice and notice-photo lookups from NoticeService, plus a photo upload that goes
 * through SituationService, each returned as an Observable that subscribes on a new thread and
 * delivers on the Android main thread. Every chain uses safe calls, so if a service method yields
 * null the method returns null instead of an Observable, and callers must check for that before
 * subscribing.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.Photo
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.NoticeService
import com.seldavan.sdk.iparque.services.SituationService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NoticeRepository : INoticeRepository {
    override fun loadPhotos(
        entityId: Int,
        noticeId: Int
    ): Observable<PaginationResponse<Photo>>? {
        return ServiceManager.getService(NoticeService::class.java)
            .loadPhotos(entityId, noticeId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadItem(
        entityId: Int,
        noticeId: Int
    ): Observable<Notice>? {
        return ServiceManager.getService(NoticeService::class.java)
            .loadNotice(entityId, noticeId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Attaching photos goes through SituationService.uploadPictures and is addressed by
     * situationId, so the caller passes a situation id here, not a notice id.
     */
    override fun connectPhotoToNotice(
        entityId: Int,
        situationId: Int,
        request: NoticePicturesRequest
    ): Observable<SaveResponse>? {
        return ServiceManager.getService(SituationService::class.java)
            .uploadPictures(entityId, situationId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * userId and userTypeId are forwarded together with the notice and photo ids to
     * NoticeService.deletePhoto, in that order.
     */
    override fun deletePhoto(entityId: Int, noticeId: Int, photoId: Int, userId: Int, userTypeId: Int): Observable<SaveResponse>? {
        return ServiceManager.getService(NoticeService::class.java)
            .deletePhoto(entityId, noticeId, photoId, userId, userTypeId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
