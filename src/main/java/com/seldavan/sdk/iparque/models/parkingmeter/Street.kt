/*
 * Immutable street value that is Serializable, so its Zone must be Serializable too.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import java.io.Serializable

data class Street(val id: Int, val name: String, val zone: Zone) : Serializable
