/*
 * Two screen states, START and PARKING_METER, carrying no numeric ids.
 */
package com.seldavan.iparque.enforcer.enums

enum class OccurrenceCreateAssetScreenState {
    START,
    PARKING_METER,
}
