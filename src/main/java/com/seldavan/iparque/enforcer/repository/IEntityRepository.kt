package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.KeyValueConfigACO
import com.seldavan.sdk.iparque.responses.ContractedService
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Entity-level calls. Contracted services are filtered by both typeId and stateId;
 * increaseContractedServiceUsage targets one service by id and answers with a SaveResponse.
 */
interface IEntityRepository {
    /**
     * Used to get entity contracted services
     */
    fun getContractedServices(entityId: Int, typeId: Int, stateId: Int): Observable<PaginationResponse<ContractedService>>?

    /**
     * Used to update entity contracted service usage
     */
    fun increaseContractedServiceUsage(entityId: Int, contractedServiceId: Int): Observable<SaveResponse>?

    /**
     * Loads all app configs
     */
    fun loadAllConfigs(entityId: Int): Observable<PaginationResponse<KeyValueConfigACO>>?
}
