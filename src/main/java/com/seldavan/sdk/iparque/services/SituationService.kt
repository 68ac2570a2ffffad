/*
 * Declares one Retrofit endpoint that POSTs a NoticePicturesRequest body to a situation's photos
 * path under the entity and emits the server's SaveResponse through an Observable.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.requests.enforcement.notice.NoticePicturesRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.Path

import rx.Observable

interface SituationService {

    @POST("/entities/{entityId}/enforcement/situations/{situationId}/photos")
    fun uploadPictures(@Path("entityId") entityId: Int,@Path("situationId") situationId: Int,
                @Body uploadPictures: NoticePicturesRequest): Observable<SaveResponse>

}
