/*
 * Serializable zone value; serializing it also needs Exploration to be Serializable.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import java.io.Serializable

data class Zone(val id: Int, val name: String, val exploration: Exploration) : Serializable
