/*
 * Integer codes for removal choices; some distinct names share one value.
 */
package com.seldavan.iparque.enforcer

object RemovalConstants {
    const val UNBLOCK = 1
    const val TOWTRUCK_SUPPORT = 1
    const val TOWTRUCK_DIRECT = 2
    const val REMOVAL_SUPPORT = 2
    const val REMOVAL_DIRECT = 3
}
