package com.seldavan.sdk.iparque.models.enforcement

import java.util.Date

/**
 * Not Serializable, unlike EnforcementTeam. The Date fields are mutable, so copy() shares the same
 * Date objects, and changing one alters both copies and their equality.
 */
data class EnforcedStreetACO(
	val id: Int,
	// Troço da rua afeta a aréa
	val streetSection: StreetSectionACO?,
	// Estado onde a aréa se encontra
	val streetSectionEnforcementState: StreetSectionEnforcementStateACO?,
	// Tipo de numeração das spots
	val streetSectionEnforcementNumberingType: StreetSectionEnforcementNumberingTypeACO?,
	// Número spots total
	val numberSpots: Int,
	// Número spots já verificadas
	val numberSpotsEnforced: Int,
	// Duração esperada da ação de verificação
	val expectedEnforcementDuration: Int,
	// Duração real
	val enforcementDuration: Int,
	val startingDateTime: Date,
	val endingDateTime: Date,
	// Testemunha afeta a rua
	val witness: WitnessACO?,
	// Percurso definido/associado à aréa a ser verificada
	val route: RouteACO?,
	// Estado do parking meter
	val parkingMeterState: ParkingMeterStateACO?
)
