/*
 * Pairs an owner with a document type under one id, as a serializable record.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class SeizedDocument(
    val id: Int,
    val owner: Owner,
    val type: DocumentType
) : Serializable
