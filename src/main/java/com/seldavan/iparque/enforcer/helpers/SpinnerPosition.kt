/*
 * Finds the list index of the item whose id matches, so that a spinner entry can be selected.
 */
package com.seldavan.iparque.enforcer.helpers

import com.seldavan.iparque.enforcer.data.CarCategory
import com.seldavan.iparque.enforcer.data.CarType
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.Prefix

object SpinnerPosition {
    fun getPosition(list: List<*>, id: Int): Int {
        if (list.isNotEmpty()) {
            for (i in 0 until list.size) {
                val item = list[i]
                // Only Prefix, Country, DocumentType, CarCategory and CarType items are compared,
                // and the first match wins. With ids [5, 7, 9], id 7 returns 1. Id 4, an empty
                // list or items of other types return 0, the same result as a match at the first
                // slot.
                if ((item is Prefix && item.id == id) ||
                    (item is Country && item.id == id) ||
                    (item is DocumentType && item.id == id) ||
                    (item is CarCategory && item.id == id) ||
                    (item is CarType && item.id == id)
                ) {
                    return i
                }
            }
        }
        return 0
    }
}
