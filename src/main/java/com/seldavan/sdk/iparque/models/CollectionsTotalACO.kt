package com.seldavan.sdk.iparque.models

/**
 * @param [totalNumber] Number of collections by user
 * @param [totalTickets] Total tickets to be executed by user
 * @param [totalTime] Total minutes for the user
 * @param [totalAmount] Total pay for user
 */
data class CollectionsTotalACO (
	val totalNumber : Int,
	val totalTickets : Int,
	val totalTime : Int,
	val totalAmount : Double
)
