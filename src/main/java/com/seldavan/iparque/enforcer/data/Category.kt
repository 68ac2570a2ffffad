/*
 * Pairs a document type with mutable selection and error flags, both defaulting to false.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.enforcement.DocumentType

data class Category(var document: DocumentType, var isSelected: Boolean = false, var errorState: Boolean = false)
