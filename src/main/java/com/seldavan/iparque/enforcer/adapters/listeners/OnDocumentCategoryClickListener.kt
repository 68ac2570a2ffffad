/*
 * Callback that hands its implementer the Category item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.iparque.enforcer.data.Category

interface OnDocumentCategoryClickListener {

    fun onItemClick(item: Category)
}
