/*
 * Forwards each offence operation to OffencesService through ServiceManager and returns an
 * Observable that subscribes on a new thread and delivers on the Android main thread. Three
 * lookups are used: getService for most reads and some writes, getServiceLongTimeout for creating
 * offences and defendants, issuing direct offences and generating documents, and getServiceV2 for
 * saving and reading payments. Eight methods call ServiceManager.removeService for OffencesService
 * right before their lookup, so that removal always precedes the request. The class keeps no
 * fields, and every call fetches its service anew.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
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
import com.seldavan.sdk.iparque.services.OffencesService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Manages the Offences API
 */
class OffenceRepository : IOffenceRepository {

    /**
     * removeService drops only the plain getService entry for OffencesService; the long-timeout
     * lookup that follows it is served from its own cache entry, which the removal leaves alone.
     */
    override fun new_(entityId: Int, request: CreateOffenceRequest): Observable<SaveResponse>? {
        // The removal is done first on every call, so each new offence passes through
        // removeService before getServiceLongTimeout is asked for a service.
        ServiceManager.removeService(OffencesService::class.java)
        // Creation goes through getServiceLongTimeout, as do createOffenceDefendant,
        // issueDirectOffence and generateDocument, while the reads below use getService or
        // getServiceV2.
        return ServiceManager.getServiceLongTimeout(OffencesService::class.java)
            .new(entityId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Follows the same remove-then-long-timeout sequence as new_, scoped to one offenceId.
     */
    override fun createOffenceDefendant(
        entityId: Int, offenceId: Int, request: SaveOffenceDefendantRequest
    ): Observable<SaveResponse>? {
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getServiceLongTimeout(OffencesService::class.java)
            .createOffenceDefendant(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun editOffenceDefendant(
        entityId: Int, offenceId: Int, defendantId: Int, request: SaveOffenceDefendantRequest
    ): Observable<SaveResponse>? {
        // Editing a defendant removes the service and then uses plain getService, unlike
        // createOffenceDefendant.
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getService(OffencesService::class.java)
            .editOffenceDefendant(entityId, offenceId, defendantId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Issuing a direct offence uses the same remove-then-long-timeout pair as creation, whereas
     * issueDirectOffenceNotification below skips the removal and uses plain getService.
     */
    override fun issueDirectOffence(
        entityId: Int, offenceId: Int, request: IssueDirectOffenceRequest
    ): Observable<SaveResponse>? {
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getServiceLongTimeout(OffencesService::class.java)
            .issueDirectOffence(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun issueDirectOffenceNotification(
        entityId: Int, offenceId: Int, request: IssueOffenceNotificationRequest
    ): Observable<SaveResponse>? {
        return ServiceManager.getService(OffencesService::class.java)
            .issueDirectOffenceNotification(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Payment types are requested for one payment stage, given by offencePaymentStageTypeId.
     */
    override fun getPaymentTypes(
        entityId: Int,
        offencePaymentStageTypeId: Int
    ): Observable<PaginationResponse<PaymentType>>? {
        // subscribeOn moves the subscription onto a thread created by Schedulers.newThread, and
        // observeOn posts emissions and errors to the Android main thread.
        return ServiceManager.getService(OffencesService::class.java)
            .getPaymentTypes(entityId, offencePaymentStageTypeId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The whole paymentTransactionTypesIds list is handed to the service in one call together with
     * userTypeId; how the list is sent is left to OffencesService.
     */
    override fun getPaymentForms(
        entityId: Int,
        paymentTransactionTypesIds: List<Int>,
        userTypeId: Int
    ): Observable<PaginationResponse<PaymentForm>>? {
        return ServiceManager.getService(OffencesService::class.java)
            .getPaymentForms(entityId, paymentTransactionTypesIds, userTypeId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Saving a payment uses getServiceV2, the same lookup as getPayment, while generatePayment
     * uses plain getService.
     */
    override fun savePayment(
        entityId: Int, offenceId: Int, paymentId: Int, request: SavePaymentRequest
    ): Observable<SaveResponse>? {
        return ServiceManager.getServiceV2(OffencesService::class.java)
            .savePayment(entityId, offenceId, paymentId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other writes here, this emits an OffencePaymentMBWAY model instead of a
     * SaveResponse.
     */
    override fun generatePayment(
        entityId: Int, offenceId: Int, request: GeneratePaymentRequest
    ): Observable<OffencePaymentMBWAY>? {
        return ServiceManager.getService(OffencesService::class.java)
            .generatePayment(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Payment reads go through getServiceV2 like savePayment and emit a page of OffencePayment
     * records.
     */
    override fun getPayment(
        entityId: Int, offenceId: Int, fillCollections: String
    ): Observable<PaginationResponse<OffencePayment>>? {
        return ServiceManager.getServiceV2(OffencesService::class.java)
            .getPayment(entityId, offenceId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the defendant data of one offence; fillCollections is forwarded verbatim, and the call
     * uses plain getService with no removal.
     */
    override fun getDefendantByOffence(
        entityId: Int,
        offenceId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<DefendantData>>? {
        return ServiceManager.getService(OffencesService::class.java)
            .getDefendantByOffence(entityId, offenceId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The notifications of one offence are returned as a page through plain getService, with no
     * removal beforehand.
     */
    override fun getOffenceNotifications(
        entityId: Int,
        offenceId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<OffenceNotification>>? {
        return ServiceManager.getService(OffencesService::class.java)
            .getOffenceNotifications(entityId, offenceId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The collections argument goes into the service's getDetails unchanged, and a single Offence
     * is emitted rather than a page.
     */
    override fun getDetails(
        entityId: Int,
        offenceId: Int,
        collections: String
    ): Observable<Offence>? {
        return ServiceManager.getService(OffencesService::class.java)
            .getDetails(entityId, offenceId, collections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Maps to the service's getDocument and, like new_, removes the service first and then uses
     * the long-timeout lookup.
     */
    override fun generateDocument(
        entityId: Int,
        offenceId: Int
    ): Observable<DocumentOffence>? {
        ServiceManager.removeService(OffencesService::class.java)

        return ServiceManager.getServiceLongTimeout(OffencesService::class.java)
            .getDocument(entityId, offenceId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Vehicle updates remove the service and then use plain getService, as editOffenceDefendant
     * does.
     */
    override fun updateVehicleData(
        entityId: Int,
        offenceId: Int,
        request: UpdateOffenceVehicleRequest

    ): Observable<SaveResponse>? {
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getService(OffencesService::class.java)
            .updateVehicle(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Generating presentation guides, and reading them back with getPresentationGuide, both remove
     * the service before a plain getService lookup.
     */
    override fun generatePresentationGuides(
        entityId: Int,
        offenceId: Int,
        request: PresentationGuideRequest
    ): Observable<GeneratePresentationGuidesResponse>? {
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getService(OffencesService::class.java)
            .generatePresentationGuide(entityId, offenceId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike getDetails and the other get methods above, this read calls removeService before
     * looking up the service.
     */
    override fun getPresentationGuide(
        entityId: Int,
        offenceId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<PresentationGuidesResponse>>? {
        ServiceManager.removeService(OffencesService::class.java)
        return ServiceManager.getService(OffencesService::class.java)
            .getPresentationGuide(entityId, offenceId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

}
