/*
 * Uploads pictures for one situation through SituationService, running the request on a new thread
 * and delivering its SaveResponse on the Android main thread, and a null from uploadPictures
 * passes through the safe calls, so callers must check the nullable result.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.SituationService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SituationRepository : ISituationRepository {

    override fun upload(
        entityId: Int,
        situationId: Int,
        request: NoticePicturesRequest
    ): Observable<SaveResponse>? {

        return ServiceManager.getService(SituationService::class.java)
            .uploadPictures(entityId, situationId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }
}
