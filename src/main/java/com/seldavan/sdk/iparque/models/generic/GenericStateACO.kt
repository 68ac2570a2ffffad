/*
 * Holds a state's id, name and color, with the color kept as a string.
 */
package com.seldavan.sdk.iparque.models.generic

import java.io.Serializable

data class GenericStateACO (
	val id: Int,
	val name: String,
	val color: String
):Serializable
