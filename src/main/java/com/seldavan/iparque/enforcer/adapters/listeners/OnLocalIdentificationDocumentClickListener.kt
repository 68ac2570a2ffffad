/*
 * Callback that hands its implementer the LocalIdentificationDocument item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument

interface OnLocalIdentificationDocumentClickListener {

    fun onItemClick(item: LocalIdentificationDocument)
}
