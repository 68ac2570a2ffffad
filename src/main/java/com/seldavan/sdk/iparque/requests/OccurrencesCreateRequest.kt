/*
 * Holds the data for creating an occurrence: category ids, description, timestamp and user id are
 * required, and every other field defaults to null.
 */
package com.seldavan.sdk.iparque.requests

data class OccurrencesCreateRequest(
    val occurrenceCategoryId: Int,
    val assetCategoryId: Int,
    val assetId: Int? = null,
    val description: String,
    val observations: String? = null,
    val timestamp: String,
    val latitude: String? = null,
    val longitude: String? = null,
    val userId: String,
    val userTypeId: Int? = null,
    val attachmentsIds: List<Int>? = null
)
