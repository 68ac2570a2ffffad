/*
 * Callback that hands its implementer the GenericNameACO item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

interface OnGenericNameItemClickListener {

    fun onItemClick(item: GenericNameACO)
}
