package com.seldavan.iparque.enforcer.events

/**
 * Event that can be used to allow or disallow swiping to the right.
 */
data class SwipeRightEvent(val canSwipe: Boolean = true)
