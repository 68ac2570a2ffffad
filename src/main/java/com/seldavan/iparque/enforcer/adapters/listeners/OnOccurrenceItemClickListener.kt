/*
 * Callback that receives the OccurrenceACO item passed to onOccurrenceClick.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO

interface OnOccurrenceItemClickListener {
    fun onOccurrenceClick(item: OccurrenceACO)
}
