/*
 * Fetches one external payment's state, with the payment id in the path and the external id and
 * item type as query values. The reply is a single PaymentState, not a page.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.enforcement.PaymentState
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query
import rx.Observable

interface ExternalPaymentsService {

    @GET("/entities/{entityId}/external/payments/{paymentId}/state")
    fun getState(@Path("entityId") entityId: Int,
                 @Path("paymentId") paymentId: Int,
                 @Query("itemTypeId") itemTypeId: Int,
                 @Query("id") externalPaymentId: Int): Observable<PaymentState>
}
