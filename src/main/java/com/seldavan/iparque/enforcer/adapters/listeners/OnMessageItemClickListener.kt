/*
 * Callback that hands its implementer the MessageACO item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.messages.MessageACO

interface OnMessageItemClickListener {

    fun onItemClick(item: MessageACO)
}
