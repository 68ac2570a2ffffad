/*
 * Wraps the attachment service so uploads and lookups run on a new thread and report back on the
 * Android main thread. The service is fetched from ServiceManager on each call, and no state is
 * held between calls.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.responses.AttachmentResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.AttachmentsService
import retrofit.mime.TypedFile
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AttachmentsRepository {

    /**
     * Sends the file, as a Retrofit TypedFile carrying its content and mime type, together with
     * the attachment type id. The SaveResponse is what the caller reads to learn the outcome.
     */
    fun upload(entityId: Int, file: TypedFile, attachmentTypeId: Int): Observable<SaveResponse>? {
        return ServiceManager.getService(AttachmentsService::class.java)
                .upload(entityId, file, attachmentTypeId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches one attachment by id within the given entity. It is delivered on the main thread so
     * the result can feed views directly.
     */
    fun getById(entityId: Int, attachmentId: Int): Observable<AttachmentResponse>? {
        return ServiceManager.getService(AttachmentsService::class.java)
                .getById(entityId, attachmentId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
