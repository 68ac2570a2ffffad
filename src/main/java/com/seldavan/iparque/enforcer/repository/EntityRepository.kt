/*
 * Gives access to entity-level data through EntityService: the key-value configuration list,
 * contracted services filtered by type and state, and incrementing a contracted service's usage
 * counter. The service is fetched from ServiceManager on every call, so no state is kept here.
 * Each request runs on a new thread once subscribed, and results are delivered on the Android main
 * thread.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.KeyValueConfigACO
import com.seldavan.sdk.iparque.responses.ContractedService
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.EntityService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EntityRepository: IEntityRepository {
    /**
     * Returns all key-value configuration entries for the entity in one PaginationResponse, with
     * no paging arguments.
     */
    override fun loadAllConfigs(entityId: Int): Observable<PaginationResponse<KeyValueConfigACO>>? {
        return ServiceManager.getService(EntityService::class.java)
                .loadAllConfigs(entityId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The service method called is getContractedService, in the singular. typeId and stateId
     * narrow the list on the server side.
     */
    override fun getContractedServices(
            entityId: Int,
            typeId: Int,
            stateId: Int): Observable<PaginationResponse<ContractedService>>? {
        return ServiceManager.getService(EntityService::class.java)
                .getContractedService(entityId, typeId, stateId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Always passes a fresh empty ArrayList as the service's third argument, so callers of this
     * method can never supply that list.
     */
    override fun increaseContractedServiceUsage(
            entityId: Int,
            contractedServiceId: Int): Observable<SaveResponse>? {
        return ServiceManager.getService(EntityService::class.java)
                .increaseContractedServiceUsage(entityId, contractedServiceId, ArrayList())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
