/*
 * Intent action strings, prefixed with the app package, for refresh signals.
 */
package com.seldavan.iparque.enforcer

object Intents {
    const val REFRESH_BLOCKED = "com.seldavan.iparque.enforcer.REFRESH_BLOCKED"
    const val REFRESH_REMOVAL = "com.seldavan.iparque.enforcer.REFRESH_REMOVAL"
}
