/*
 * Callback that hands its implementer the IdentificationDocument item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument

interface OnIdentificationDocumentClickListener {

    fun onItemClick(item: IdentificationDocument)
}
