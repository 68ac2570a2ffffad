/*
 * Records one seizure of a document, with its status, a date held as a string, a user and
 * properties.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class SeizedDocumentItem(
    val id: Int,
    val seizedDocument: SeizedDocument,
    val status: DocumentType,
    val seizedDate: String,
    val user: User,
    val properties: Properties
) : Serializable
