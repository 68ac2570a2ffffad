/*
 * Keeps the supervisor's numeric user-type value as a compile-time constant.
 */
package com.seldavan.iparque.enforcer.data

object UserType {

    const val SUPERVISOR = 2

}
