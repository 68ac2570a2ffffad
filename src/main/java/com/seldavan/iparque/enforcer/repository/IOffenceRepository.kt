package com.seldavan.iparque.enforcer.repository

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
import rx.Observable

/**
 * Offence calls, each scoped by entityId and, apart from getPaymentForms, getPaymentTypes and
 * new_, by the offenceId they act on. new_ takes only a CreateOffenceRequest and answers with a
 * SaveResponse. generatePayment answers with OffencePaymentMBWAY rather than a SaveResponse, and
 * savePayment needs a paymentId besides the offence. Defendants are created with
 * createOffenceDefendant and changed with editOffenceDefendant, both using
 * SaveOffenceDefendantRequest; only the edit names a defendantId. getDetails takes its collection
 * filter as collections, while the other reads take fillCollections. getPaymentForms filters by a
 * list of payment transaction type ids plus a userTypeId, and getPaymentTypes by an offence
 * payment stage type id. generateDocument returns a DocumentOffence.
 */
interface IOffenceRepository {

    /**
     * Used by enforcer views to get a preview of an offence document
     */
    fun generateDocument(entityId: Int, offenceId: Int): Observable<DocumentOffence>?

    /**
     * Used by enforcer views to generate a payment
     */
    fun generatePayment(entityId: Int, offenceId: Int, request: GeneratePaymentRequest): Observable<OffencePaymentMBWAY>?

    /**
     * Used by enforcer views to creat presentation guide
     */
    fun generatePresentationGuides(entityId: Int, offenceId: Int, request: PresentationGuideRequest): Observable<GeneratePresentationGuidesResponse>?

    /**
     * Used by enforcer views to get defendants from an offence
     */
    fun getDefendantByOffence(entityId: Int, offenceId: Int, fillCollections: String):
            Observable<PaginationResponse<DefendantData>>?

    /**
     * Used by enforcer views to get offence details
     */
    fun getDetails(entityId: Int, offenceId: Int, collections: String): Observable<Offence>?

    /**
     * Used by enforcer views to get offence notifications
     */
    fun getOffenceNotifications(entityId: Int, offenceId: Int, fillCollections: String): Observable<PaginationResponse<OffenceNotification>>?

    /**
     * Used by enforcer views to get offence payments
     */
    fun getPayment(entityId: Int, offenceId: Int, fillCollections: String):
            Observable<PaginationResponse<OffencePayment>>?

    /**
     * Used by enforcer views to get payment forms based on transaction types and user type
     */
    fun getPaymentForms(entityId: Int, paymentTransactionTypesIds: List<Int>, userTypeId: Int):
            Observable<PaginationResponse<PaymentForm>>?

    /**
     * Used by enforcer views to get payment types
     */
    fun getPaymentTypes(entityId: Int, offencePaymentStageTypeId: Int):
            Observable<PaginationResponse<PaymentType>>?

    /**
     * Used by enforcer views to get offence presentation guides
     */
    fun getPresentationGuide(entityId: Int, offenceId: Int, fillCollections: String):
            Observable<PaginationResponse<PresentationGuidesResponse>>?

    /**
     * Used by enforcer views to issue direct offence
     */
    fun issueDirectOffence(entityId: Int, offenceId: Int, request: IssueDirectOffenceRequest)
            : Observable<SaveResponse>?

    /**
     * Used by enforcer views to issue direct offence notification
     */
    fun issueDirectOffenceNotification(entityId: Int, offenceId: Int, request: IssueOffenceNotificationRequest)
            : Observable<SaveResponse>?

    /**
     * Used by enforcer views to create a new offence
     */
    fun new_(entityId: Int, request: CreateOffenceRequest): Observable<SaveResponse>?

    /**
     * Used by enforcer views to save a payment
     */
    fun savePayment(entityId: Int, offenceId: Int, paymentId: Int, request: SavePaymentRequest)
            : Observable<SaveResponse>?

    /**
     * Used by enforcer views to create a defendant of an offence
     */
    fun createOffenceDefendant(entityId: Int, offenceId: Int,
                            request: SaveOffenceDefendantRequest): Observable<SaveResponse>?

    /**
     * Used by enforcer views to update a defendant of an offence
     */
    fun editOffenceDefendant(entityId: Int, offenceId: Int, defendantId: Int,
                             request: SaveOffenceDefendantRequest): Observable<SaveResponse>?

    /**
     * Used by enforcer views to update vehicle information
     */
    fun updateVehicleData(entityId: Int, offenceId: Int, request: UpdateOffenceVehicleRequest): Observable<SaveResponse>?
}
