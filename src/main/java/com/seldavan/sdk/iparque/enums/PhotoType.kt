/*
 * Enumerates three photo kinds; Gson converts each by its @SerializedName text, which equals its
 * photoType string.
 */
package com.seldavan.sdk.iparque.enums

import com.google.gson.annotations.SerializedName

enum class PhotoType(val photoType: String) {
    @SerializedName("blocked")
    BLOCKED("blocked"),
    @SerializedName("notice")
    NOTICE("notice"),
    @SerializedName("improperUnlock")
    IMPROPER_UNLOCK("improperUnlock")
}
