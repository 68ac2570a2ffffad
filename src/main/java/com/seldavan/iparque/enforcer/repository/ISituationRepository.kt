package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Picture upload per situation, using the same NoticePicturesRequest as connectPhotoToNotice.
 */
interface ISituationRepository {
    /**
     * Used to upload pictures taken in a situation
     */
    fun upload(entityId: Int, situationId: Int, request: NoticePicturesRequest): Observable<SaveResponse>?;
}
