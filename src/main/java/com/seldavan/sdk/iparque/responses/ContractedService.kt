/*
 * Total and remaining resource counts of a contracted service, with its ids.
 */
package com.seldavan.sdk.iparque.responses

data class ContractedService(
        val id: Int,
        val entityId: Int,
        val typeId: Int,
        val stateId: Int,
        val numberOfResources: Int,
        val remainingResources: Int
)
