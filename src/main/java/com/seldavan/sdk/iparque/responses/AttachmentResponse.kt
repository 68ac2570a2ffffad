/*
 * Holds the single url field read from an attachment response.
 */
package com.seldavan.sdk.iparque.responses

data class AttachmentResponse(
    val url: String
)
