package com.seldavan.sdk.iparque.models.generic

import java.io.Serializable

/**
 * Both fields are non-null, so equality compares id and name together.
 */
data class GenericNameACO(
	val id: Int,
	val name: String
):Serializable
