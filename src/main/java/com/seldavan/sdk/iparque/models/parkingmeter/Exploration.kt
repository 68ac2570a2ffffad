/*
 * Describes an exploration by alias, name, timezone as an Int, coordinates, and nested district,
 * county and notice-issue condition.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import com.seldavan.sdk.iparque.models.generic.GenericDescriptionACO
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

/**
 * Every field is non-null; Java serialization succeeds only if the three nested objects are
 * serializable too.
 */
data class Exploration(
        val alias: String,
        val name: String,
        val timezone: Int,
        val latitude: Double,
        val longitude: Double,
        val noticeIssueCondition: GenericDescriptionACO,
        val district: GenericNameACO,
        val county: GenericNameACO
): Serializable
