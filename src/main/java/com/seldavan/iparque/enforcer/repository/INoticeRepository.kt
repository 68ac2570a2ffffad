package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.Photo
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Notice calls scoped by entityId. connectPhotoToNotice is keyed by situationId, not noticeId.
 * deletePhoto also needs the acting userId and userTypeId. loadPhotos lists the photos of one
 * notice.
 */
interface INoticeRepository {

    /**
     * Used by enforcer views to delete a photo that was connect to a notice
     */
    fun deletePhoto(entityId: Int, noticeId: Int, photoId: Int, userId: Int, userTypeId: Int): Observable<SaveResponse>?;

    /**
     * Used by enforcer views to connect a photo with a notice item
     */
    fun connectPhotoToNotice(entityId: Int, situationId: Int, request: NoticePicturesRequest): Observable<SaveResponse>?;

    /**
     * Used by enforcer views to load notice information
     */
    fun loadItem(entityId: Int, noticeId: Int): Observable<Notice>?;

    /**
     * Used by enforcer views to get pictures from notice entries
     */
    fun loadPhotos(entityId: Int, noticeId: Int): Observable<PaginationResponse<Photo>>?;
}
