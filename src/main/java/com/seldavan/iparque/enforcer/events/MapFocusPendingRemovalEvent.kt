/*
 * Event wrapping an optional Removal for map focus, null by default.
 */
package com.seldavan.iparque.enforcer.events

import com.seldavan.sdk.iparque.models.enforcement.Removal

data class MapFocusPendingRemovalEvent(
    val removal: Removal? = null
)
