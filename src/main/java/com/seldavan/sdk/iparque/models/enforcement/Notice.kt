/*
 * Serializable, immutable notice linking a license plate, amount, payment deadline and place to a
 * supervisor.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable
import java.util.Date

/**
 * Latitude and longitude are nullable separately, so check both before using a position;
 * infraction texts and situation may be null too.
 */
data class Notice(
        val amount: Int,
        val city: String,
        val date: Date,
        val id: Int,
        val infraction: String?,
        val infringedStandards: String?,
        val latitude: Double?,
        val licensePlate: String,
        val longitude: Double?,
        val number: String,
        val occupationId: Int,
        val payableUntil: Date,
        val situation: Situation?,
        val state: String,
        val stateId: String,
        val street: String,
        val supervisor: Supervisor,
        val zone: String
): Serializable
