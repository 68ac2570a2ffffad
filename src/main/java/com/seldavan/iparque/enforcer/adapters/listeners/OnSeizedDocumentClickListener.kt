/*
 * Callback that hands its implementer the LocalSeizedDocumentItem that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem

interface OnSeizedDocumentClickListener {

    fun onItemClick(item: LocalSeizedDocumentItem)
}
