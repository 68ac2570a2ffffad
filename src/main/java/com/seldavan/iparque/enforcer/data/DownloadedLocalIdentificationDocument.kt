/*
 * Wraps a local identification document with mutable duplicate-check and replace flags.
 */
package com.seldavan.iparque.enforcer.data

data class DownloadedLocalIdentificationDocument(
    var alreadyCheckedDuplicated: Boolean,
    var replace: Boolean,
    var document: LocalIdentificationDocument
)
