package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.models.enforcement.Payment
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

/**
 * Pagamento da taxa do veiculo
 */
data class VehicleRemovalPayments(
    val id: Int,
    val vehicleFeeTypeId: Int?,
    val vehicleFeeType: GenericNameACO,
    val payment: Payment
) : Serializable
