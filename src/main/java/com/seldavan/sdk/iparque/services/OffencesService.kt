/*
 * Declares the HTTP endpoints for working with parking offences of one entity, for use with a
 * Retrofit RestAdapter that generates the implementation. For each method, the annotation gives
 * the verb and path, @Path values fill the braces, @Query values are appended to the URL and the
 * @Body object is serialized as the request body. The decoded response arrives as the item of the
 * returned Observable, and a failed request reaches its onError. Every path starts with the entity
 * id, and all but the payment-form and payment-type lookups also need an offence id, so those
 * calls apply to an offence the server already holds.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.OffenceNotification
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.DocumentOffence
import com.seldavan.sdk.iparque.models.enforcement.Offence
import com.seldavan.sdk.iparque.models.enforcement.OffencePayment
import com.seldavan.sdk.iparque.models.enforcement.OffencePaymentMBWAY
import com.seldavan.sdk.iparque.models.enforcement.PaymentForm
import com.seldavan.sdk.iparque.models.enforcement.PaymentType
import com.seldavan.sdk.iparque.requests.enforcement.GeneratePresentationGuidesResponse
import com.seldavan.sdk.iparque.requests.enforcement.PresentationGuidesResponse
import com.seldavan.sdk.iparque.requests.enforcement.offence.CreateOffenceRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.GeneratePaymentRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.IssueDirectOffenceRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.IssueOffenceNotificationRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.PresentationGuideRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveOffenceDefendantRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.SavePaymentRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.UpdateOffenceVehicleRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse

import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query

import rx.Observable

interface OffencesService {

    /**
     * Creates an offence from the request body; only the entity id is in the path because the
     * offence has no id yet.
     */
    @POST("/entities/{entityId}/offences")
    fun new(@Path("entityId") entityId: Int, @Body createOffence: CreateOffenceRequest): Observable<SaveResponse>

    /**
     * Reads one offence; collections is sent as the fillCollections query value, the same
     * parameter the list endpoints below accept.
     */
    @GET("/entities/{entityId}/offences/{offenceId}")
    fun getDetails(@Path("entityId") entityId: Int,
                   @Path("offenceId") offenceId: Int,
                   @Query("fillCollections") collections: String): Observable<Offence>

    /**
     * Shares its path with issueDirectOffenceNotification, which POSTs there; this GET lists the
     * notifications wrapped in a PaginationResponse rather than as a bare list.
     */
    @GET("/entities/{entityId}/offences/{offenceId}/notifications")
    fun getOffenceNotifications(@Path("entityId") entityId: Int,
                                    @Path("offenceId") offenceId: Int,
                                    @Query("fillCollections") collections: String): Observable<PaginationResponse<OffenceNotification>>


    /**
     * PUT sends the vehicle data for the offence named in the path, so no separate vehicle id is
     * needed.
     */
    @PUT("/entities/{entityId}/offences/{offenceId}/vehicles")
    fun updateVehicle(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                      @Body updateVehicle: UpdateOffenceVehicleRequest): Observable<SaveResponse>

    /**
     * Returns defendants as a paginated list even though the path names one offence, so callers
     * read the items out of the PaginationResponse.
     */
    @GET("/entities/{entityId}/offences/{offenceId}/defendants")
    fun getDefendantByOffence(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                              @Query("fillCollections") collections: String): Observable<PaginationResponse<DefendantData>>

    /**
     * POST to the defendants collection creates one; editOffenceDefendant below sends the same
     * request type but PUTs to a path that also carries the defendant id.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/defendants")
    fun createOffenceDefendant(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                               @Body saveDefendantRequest: SaveOffenceDefendantRequest): Observable<SaveResponse>

    /**
     * Needs the defendantId of an existing defendant, such as one listed by getDefendantByOffence.
     */
    @PUT("/entities/{entityId}/offences/{offenceId}/defendants/{defendantId}")
    fun editOffenceDefendant(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                             @Path("defendantId") defendantId: Int,
                               @Body saveDefendantRequest: SaveOffenceDefendantRequest): Observable<SaveResponse>

    /**
     * POST asks the server to generate presentation guides, while the GET below on the same path
     * lists the guides stored for the offence.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/documents/presentationGuides")
    fun generatePresentationGuide(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                                  @Body presentationGuideRequest: PresentationGuideRequest): Observable<GeneratePresentationGuidesResponse>

    @GET("/entities/{entityId}/offences/{offenceId}/documents/presentationGuides")
    fun getPresentationGuide(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                             @Query("fillCollections") fillCollections: String): Observable<PaginationResponse<PresentationGuidesResponse>>

    /**
     * Returns the generated payment as a single OffencePaymentMBWAY, unlike getPayment, which
     * lists OffencePayment items.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/payments/generate")
    fun generatePayment(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                        @Body generatePaymentRequest: GeneratePaymentRequest): Observable<OffencePaymentMBWAY>

    @GET("/entities/{entityId}/offences/{offenceId}/payments")
    fun getPayment(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                             @Query("fillCollections") fillCollections: String): Observable<PaginationResponse<OffencePayment>>

    @POST("/entities/{entityId}/offences/{offenceId}/notifications")
    fun issueDirectOffenceNotification(@Path("entityId") entityId: Int,
                                    @Path("offenceId") offenceId: Int,
                                    @Body issueOffence: IssueOffenceNotificationRequest): Observable<SaveResponse>

    /**
     * Targets one payment by the paymentId in its path, unlike generatePayment, which posts to the
     * fixed payments/generate path.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/payments/{paymentId}")
    fun savePayment(@Path("entityId") entityId: Int, @Path("offenceId") offenceId: Int,
                                     @Path("paymentId") paymentId: Int,
                                     @Body saveOffencePayment: SavePaymentRequest): Observable<SaveResponse>

    /**
     * Scoped by entity only, with no offence id. Because encodeName is true, the bracketed
     * parameter name is percent-encoded in the URL, and Retrofit repeats the parameter once per
     * element of the list, so an empty list adds none.
     */
    @GET("/entities/{entityId}/payments/forms")
    fun getPaymentForms(@Path("entityId") entityId: Int,
                        @Query("paymentTransactionTypeIds[]", encodeName = true) paymentTransactionTypesIds: List<Int>,
                        @Query("userTypeId") userTypeId: Int): Observable<PaginationResponse<PaymentForm>>


    /**
     * Returns a single DocumentOffence for the offence rather than a paginated list.
     */
    @GET("/entities/{entityId}/offences/{offenceId}/document")
    fun getDocument(@Path("entityId") entityId: Int,
                                   @Path("offenceId") offenceId: Int): Observable<DocumentOffence>

    /**
     * Distinct from issueDirectOffenceNotification: this posts to the issueDirectOffence action
     * path with its own request type.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/issueDirectOffence")
    fun issueDirectOffence(@Path("entityId") entityId: Int,
                           @Path("offenceId") offenceId: Int,
                           @Body issueDirectOffenceRequest: IssueDirectOffenceRequest): Observable<SaveResponse>

    /**
     * Entity-level lookup like getPaymentForms; offencePaymentStageTypeId is a required Int, so
     * every call filters by exactly one stage type.
     */
    @GET("/entities/{entityId}/offences/payments/types")
    fun getPaymentTypes(@Path("entityId") entityId: Int,
                        @Query("offencePaymentStageTypeId") offencePaymentStageTypeId: Int): Observable<PaginationResponse<PaymentType>>

}
