/*
 * Names a route and refers to its streets only by integer ids.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class RouteACO(
    val id: Int,
    val name: String,
    val streets: List<Int>
)
