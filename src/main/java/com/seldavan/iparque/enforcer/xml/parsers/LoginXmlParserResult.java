/*
 * Holds the settings returned for a login as plain mutable fields. Each field has one getter and
 * one setter that store and return the value with no checks or conversion. Nothing links the
 * fields, so setters may be called in any order and for any subset. A getter whose setter was
 * never called returns the field's initial value: 0 for ints, the empty string for the two
 * strings, and null for the resolution and both lists.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.TableSynchronizationDate;
import com.seldavan.iparque.enforcer.data.PictureResolution;
import com.seldavan.iparque.enforcer.data.Route;

import java.util.List;

public class LoginXmlParserResult {
	/**
	 * Like every int getter here, this returns 0 until the matching setter runs, so a 0 cannot
	 * tell an unset value from one explicitly set to 0.
	 */
	public int	getAlprIntegrationActive() {
		return bAlprIntegrationActive;
	}
	/**
	 * Returns "" rather than null before setAuthenticationToken is called, unless that setter was
	 * given null.
	 */
	public String	getAuthenticationToken() {
		return authenticationToken;
	}
	public int	getCollection() {
		return bCollection;
	}
	/**
	 * The getter and setter names end in "Required", but both use the field
	 * bCollectionObservations; the total-tickets and total-time pairs below work the same way, so
	 * search by field name when tracing them.
	 */
	public int	getCollectionObservationsRequired() {
		return bCollectionObservations;
	}
	public int	getCollectionTotalTicketsRequired() {
		return bCollectionTotalTickets;
	}
	public int	getCollectionTotalTimeRequired() {
		return bCollectionTotalTime;
	}
	/**
	 * The three default* values are kept as bare ints; nothing here checks that they refer to any
	 * existing entry.
	 */
	public int	getDefaultCarCategory() {
		return defaultCarCategory;
	}

	public int	getDefaultCarType() {
		return defaultCarType;
	}

	public int	getDefaultCountry() {
		return defaultCountry;
	}

	public String	getDefaultTicketLanguage() {
		return defaultTicketLanguage;
	}

	public int	getDeleteCollection() {
		return bDeleteCollection;
	}

	public int	getEditCollection() {
		return bEditCollection;
	}

	public int	getFiscalization() {
		return bFiscalization;
	}

	/**
	 * Returns the int field bIssuedRecords, which keeps its 0 default until setIssuedRecords is
	 * called.
	 */
	public int	getIssuedRecords() {
		return bIssuedRecords;
	}

	/**
	 * The four log*GeographicLocation fields lack the b prefix of the other log fields but are
	 * stored and returned the same way.
	 */
	public int	getLogActionsGeographicLocation() {
		return logActionsGeographicLocation;
	}

	public int	getLogMemoryInformation() {
		return bLogMemoryInformation;
	}

	public int	getLogNetworkInformation() {
		return bLogNetworkInformation;
	}

	public int	getLogNetworkRequestInformation() {
		return bLogNetworkRequestInformation;
	}

	public int	getLogNoticesGeographicLocation() {
		return logNoticesGeographicLocation;
	}

	public int	getLogOccupationsGeographicLocation() {
		return logOccupationsGeographicLocation;
	}

	public int	getLogSupervisorGeographicLocation() {
		return logSupervisorGeographicLocation;
	}

	/**
	 * Returns the int held in bLogoutReason, not a LogoutReason object like those built by
	 * LogoutReasonTableXmlParser.
	 */
	public int	getLogoutReason() {
		return bLogoutReason;
	}

	public int	getOccurrences() {
		return bOccurrences;
	}

	public int	getParkingMeterState() {
		return bParkingMeterState;
	}

	public int	getPicturesCompressionActive() {
		return picturesCompressionActive;
	}

	public int	getPicturesCompressionQuality() {
		return picturesCompressionQuality;
	}

	/**
	 * Null until its setter runs, and independent of picturesCompressionActive and
	 * picturesCompressionQuality, which this class never cross-checks.
	 */
	public PictureResolution	getPicturesCompressionResolution() {
		return picturesCompressionResolution;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it alter this
	 * result; it is null until setRoutes is called.
	 */
	public List<Route>	getRoutes() {
		return routes;
	}

	/**
	 * Named ...Active but backed by bSearchByWarningDate, which the matching setter also writes.
	 */
	public int	getSearchByWarningDateActive() {
		return bSearchByWarningDate;
	}

	public int	getSearchByWarningNumberRequired() {
		return bSearchByWarningNumberRequired;
	}

	public int	getShowSupervisorIssuedInfractionOnIssuedRecords() {
		return bShowSupervisorIssuedInfractionOnIssuedRecords;
	}

	public int	getStreetsInfractions() {
		return bStreetsInfractions;
	}

	/**
	 * supervisorId and supervisorRoleId are independent ints; nothing here ties a role to a
	 * supervisor.
	 */
	public int	getSupervisorId() {
		return supervisorId;
	}

	public int	getSupervisorRoleId() {
		return supervisorRoleId;
	}

	/**
	 * Follows the same sharing and null rule as getRoutes: the list given to
	 * setTablesServerSynchronizationDate is returned as is.
	 */
	public List<TableSynchronizationDate>	getTablesServerSynchronizationDate() {
		return tablesServerSynchronizationDate;
	}

	public int	getVehicleStatistics() {
		return bVehicleStatistics;
	}

	public int	getWitness() {
		return bWitness;
	}

	public int	getWitnessRequired() {
		return bWitnessRequired;
	}

	public void setAlprIntegrationActive(int bAlprIntegrationActive) {
		this.bAlprIntegrationActive = bAlprIntegrationActive;
	}

	/**
	 * Stores the given value as is, including null, which would then replace the empty-string
	 * default.
	 */
	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	public void setCollection(int bCollection) {
		this.bCollection = bCollection;
	}

	public void setCollectionObservationsRequired(int bCollectionObservations) {
		this.bCollectionObservations = bCollectionObservations;
	}

	public void setCollectionTotalTicketsRequired(int bCollectionTotalTickets) {
		this.bCollectionTotalTickets = bCollectionTotalTickets;
	}

	public void setCollectionTotalTimeRequired(int bCollectionTotalTime) {
		this.bCollectionTotalTime = bCollectionTotalTime;
	}

	public void setDefaultCarCategory(int defaultCarCategory) {
		this.defaultCarCategory = defaultCarCategory;
	}

	public void setDefaultCarType(int defaultCarType) {
		this.defaultCarType = defaultCarType;
	}

	public void setDefaultCountry(int defaultCountry) {
		this.defaultCountry = defaultCountry;
	}

	public void setDefaultTicketLanguage(String defaultTicketLanguage) {
		this.defaultTicketLanguage = defaultTicketLanguage;
	}

	public void setDeleteCollection(int bDeleteCollection) {
		this.bDeleteCollection = bDeleteCollection;
	}

	public void setEditCollection(int bEditCollection) {
		this.bEditCollection = bEditCollection;
	}

	public void setFiscalization(int bFiscalization) {
		this.bFiscalization = bFiscalization;
	}

	public void setIssuedRecords(int bIssuedRecords) {
		this.bIssuedRecords = bIssuedRecords;
	}

	public void setLogActionsGeographicLocation(int logActionsGeographicLocation) {
		this.logActionsGeographicLocation = logActionsGeographicLocation;
	}

	public void setLogMemoryInformation(int bLogMemoryInformation) {
		this.bLogMemoryInformation = bLogMemoryInformation;
	}

	public void setLogNetworkInformation(int bLogNetworkInformation) {
		this.bLogNetworkInformation = bLogNetworkInformation;
	}

	public void setLogNetworkRequestInformation(int bLogNetworkRequestInformation) {
		this.bLogNetworkRequestInformation = bLogNetworkRequestInformation;
	}

	public void setLogNoticesGeographicLocation(int logNoticesGeographicLocation) {
		this.logNoticesGeographicLocation = logNoticesGeographicLocation;
	}

	public void setLogOccupationsGeographicLocation(
			int logOccupationsGeographicLocation) {
		this.logOccupationsGeographicLocation = logOccupationsGeographicLocation;
	}

	public void setLogSupervisorGeographicLocation(
			int logSupervisorGeographicLocation) {
		this.logSupervisorGeographicLocation = logSupervisorGeographicLocation;
	}

	public void setLogoutReason(int bLogoutReason) {
		this.bLogoutReason = bLogoutReason;
	}

	public void setOccurrences(int bOccurrences) {
		this.bOccurrences = bOccurrences;
	}

	public void setParkingMeterState(int bParkingMeterState) {
		this.bParkingMeterState = bParkingMeterState;
	}

	public void setPicturesCompressionActive(int picturesCompressionActive) {
		this.picturesCompressionActive = picturesCompressionActive;
	}

	/**
	 * Stored exactly as passed, with no range enforced here, so a value such as -5 or 500 would be
	 * kept and returned unchanged.
	 */
	public void setPicturesCompressionQuality(int picturesCompressionQuality) {
		this.picturesCompressionQuality = picturesCompressionQuality;
	}

	public void setPicturesCompressionResolution(
			PictureResolution picturesCompressionResolution) {
		this.picturesCompressionResolution = picturesCompressionResolution;
	}

	/**
	 * Keeps the caller's list reference, so later edits through either reference are seen by both;
	 * passing null restores the unset state.
	 */
	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}

	public void setSearchByWarningDateActive(int bSearchByWarningDate) {
		this.bSearchByWarningDate = bSearchByWarningDate;
	}

	public void setSearchByWarningNumberRequired(
			int bSearchByWarningNumberRequired) {
		this.bSearchByWarningNumberRequired = bSearchByWarningNumberRequired;
	}

	public void setShowSupervisorIssuedInfractionOnIssuedRecords(
			int bShowSupervisorIssuedInfractionOnIssuedRecords) {
		this.bShowSupervisorIssuedInfractionOnIssuedRecords = bShowSupervisorIssuedInfractionOnIssuedRecords;
	}

	public void setStreetsInfractions(int bStreetsInfractions) {
		this.bStreetsInfractions = bStreetsInfractions;
	}

	public void setSupervisorId(int supervisorId) {
		this.supervisorId = supervisorId;
	}

	public void setSupervisorRoleId(int supervisorRoleId) {
		this.supervisorRoleId = supervisorRoleId;
	}

	public void setTablesServerSynchronizationDate(
			List<TableSynchronizationDate> tablesServerSynchronizationDate) {
		this.tablesServerSynchronizationDate = tablesServerSynchronizationDate;
	}

	public void setVehicleStatistics(int bVehicleStatistics) {
		this.bVehicleStatistics = bVehicleStatistics;
	}

	public void setWitness(int bWitness) {
		this.bWitness = bWitness;
	}

	public void setWitnessRequired(int bWitnessRequired) {
		this.bWitnessRequired = bWitnessRequired;
	}

	/**
	 * The field initializers give the defaults that getters return before any setter call;
	 * declaration order has no effect on behaviour.
	 */
	private int bAlprIntegrationActive = 0;
	private String authenticationToken = "";
	private int bCollection = 0;
	private int bCollectionObservations = 0;
	private int bCollectionTotalTickets = 0;
	private int bCollectionTotalTime = 0;
	private int defaultCarCategory = 0;
	private int defaultCarType = 0;
	private int defaultCountry = 0;
	private String defaultTicketLanguage = "";
	private int bDeleteCollection = 0;
	private int bEditCollection = 0;
	private int bFiscalization = 0;
	private int bIssuedRecords = 0;
	private int logActionsGeographicLocation = 0;
	private int bLogMemoryInformation = 0;
	private int bLogNetworkInformation = 0;
	private int bLogNetworkRequestInformation = 0;
	private int logNoticesGeographicLocation = 0;
	private int logOccupationsGeographicLocation = 0;
	private int logSupervisorGeographicLocation = 0;
	private int bLogoutReason = 0;
	private int bOccurrences = 0;
	private int bParkingMeterState = 0;
	private int picturesCompressionActive = 0;
	private int picturesCompressionQuality = 0;
	/**
	 * These three reference fields are the only ones whose getters can return null without a
	 * setter having been passed null.
	 */
	private PictureResolution picturesCompressionResolution = null;
	private List<Route> routes = null;
	private int bSearchByWarningDate = 0;
	private int bSearchByWarningNumberRequired = 0;
	private int bShowSupervisorIssuedInfractionOnIssuedRecords = 0;
	private int supervisorId = 0;
	private int supervisorRoleId = 0;
	private List<TableSynchronizationDate> tablesServerSynchronizationDate = null;
	/**
	 * bStreetsInfractions is declared apart from the other b-prefixed fields, but like them it is
	 * reached only through getStreetsInfractions and setStreetsInfractions.
	 */
	private int bStreetsInfractions = 0;
	private int bVehicleStatistics = 0;
	private int bWitness = 0;
	private int bWitnessRequired = 0;

}
