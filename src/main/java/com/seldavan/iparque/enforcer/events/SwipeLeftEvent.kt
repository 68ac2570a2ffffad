package com.seldavan.iparque.enforcer.events

/**
 * Event that can be used to allow or disallow swiping to the left.
 */
data class SwipeLeftEvent(val canSwipe: Boolean = true)
