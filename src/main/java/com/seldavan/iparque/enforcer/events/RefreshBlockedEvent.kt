/*
 * Event carrying a refresh flag for blocked vehicles, true by default.
 */
package com.seldavan.iparque.enforcer.events

data class RefreshBlockedEvent(
    val refresh: Boolean = true
)
