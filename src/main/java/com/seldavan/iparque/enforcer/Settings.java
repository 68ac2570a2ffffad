package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrandFactory;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModelFactory;

/**
 * Represents the whole set of settings of the application.
 * 
 */
public class Settings {

	/**
	 * Every setting lives in this one preferences file. Renaming the file or changing the text of
	 * any key below leaves the stored values unreachable, and reads then fall back to their
	 * defaults.
	 */
	private static final String PREF_NAME = "iParqueSettings";
	private static final String KEY_CURRENT_PICTURE_PATH = "currentPicturePath";
	private static final String KEY_PREDEFINED_CAR_CATEGORY = "predefinedCarCategory";
	private static final String KEY_PREDEFINED_CAR_TYPE = "predefinedCarType";
	private static final String KEY_PREDEFINED_COUNTRY = "predefinedCountry";
	private static final String KEY_PREDEFINED_TICKET_LANGUAGE = "predefinedTicketLanguage";
	private static final String KEY_PRINTER = "printer";
	private static final String KEY_PRINTER_MAC_ADDRESS = "printerMacAddress";
	private static final String KEY_WITNESS_ACTIVE = "witnessActive";
	private static final String KEY_WITNESS_REQUIRED = "witnessRequired";
	private static final String KEY_LOGOUT_REASON_ACTIVE = "logoutReasonActive";
	private static final String KEY_VEHICLE_STATISTICS_ACTIVE = "vehicleStatisticsActive";
	private static final String KEY_COLLECTION_ACTIVE = "collectionActive";
	private static final String KEY_EDIT_COLLECTION_ACTIVE = "editCollectionActive";
	private static final String KEY_DELETE_COLLECTION_ACTIVE = "deleteCollectionActive";
	private static final String KEY_PARKING_METER_STATE_ACTIVE = "parkingMeterStateActive";
	private static final String KEY_COLLECTION_TOTAL_TICKETS_ACTIVE = "collectionTotalTicketsActive";
	private static final String KEY_COLLECTION_TOTAL_TIME_ACTIVE = "collectionTotalTimeActive";
	private static final String KEY_COLLECTION_OBSERVATIONS_ACTIVE = "collectionObservationsActive";
	private static final String KEY_SEARCH_WARNING_DATE_ACTIVE = "searchWarningDateActive";
	private static final String KEY_PICTURES_COMPRESSION_ACTIVE = "picturesCompressionActive";
	private static final String KEY_PICTURES_COMPRESSION_WIDTH = "picturesCompressionWidth";
	private static final String KEY_PICTURES_COMPRESSION_HEIGHT = "picturesCompressionHeight";
	private static final String KEY_PICTURES_COMPRESSION_QUALITY = "picturesCompressionQuality";
	private static final String KEY_FISCALIZATION_ACTIVE = "fiscalizationActive";
	private static final String KEY_ISSUED_RECORDS_ACTIVE = "issuedRecordsActive";
	private static final String KEY_SEARCH_WARNING_NUMBER_REQUIRED = "searchWarningNumberRequired";
	private static final String KEY_STREETS_INFRACTIONS_ACTIVE = "streetsInfractionsActive";
	private static final String KEY_SHOW_SUPERVISOR_ISSUED_INFRACTION_ON_ISSUED_RECORDS = "showSupervisorIssuedInfractionOnIssuedRecords";
	/**
	 * The stored key text is what must stay stable, not the constant name. Here it says "Active"
	 * while the constant says ENABLED, as with the next two keys. The ALPR key text also starts
	 * with "is".
	 */
	private static final String KEY_LOG_MEMORY_INFORMATION_ENABLED = "logMemoryInformationActive";
	private static final String KEY_LOG_NETWORK_INFORMATION_ENABLED = "logNetworkInformationActive";
	private static final String KEY_LOG_NETWORK_REQUEST_INFORMATION_ENABLED = "logNetworkRequestInformationActive";
	private static final String KEY_OCCURRENCES_ACTIVE = "occurrencesActive";
	private static final String KEY_LOG_OCCUPATIONS_LOCATION = "logOccupationsGeographicLocation";
	private static final String KEY_LOG_NOTICES_LOCATION = "logNoticesGeographicLocation";
	private static final String KEY_LOG_ACTIONS_LOCATION = "logActionsGeographicLocation";
	private static final String KEY_LOG_SUPERVISOR_LOCATION = "logSupervisorGeographicLocation";
	private static final String KEY_ALPR_INTEGRATION_ACTIVE = "isAlprIntegrationActive";
	private SharedPreferences pref;
	/**
	 * This is the same value as Context.MODE_PRIVATE, so the file is readable only by this
	 * application.
	 */
	private static final int PRIVATE_MODE = 0;

	public Settings(Context context) {
		// The platform keeps one preferences object per file name in the process. Every Settings
		// instance therefore sees the same values and the same writes, and creating many instances
		// is cheap.
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}

	/**
	 * Each setter opens and applies its own editor. Setting several values makes several separate
	 * writes, never one atomic change.
	 */
	private void putString(String key, String value) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, value);

		// apply() updates the in-memory values at once and writes to disk in the background. A
		// later getter sees the new value immediately, but a failed disk write is not reported
		// here.
		editor.apply();
	}

	private String getString(String key) {
		// An unset key reads as "" rather than null. Storing null removes the key, so it also
		// reads back as "".
		return pref.getString(key, "");
	}

	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(key, value);

		editor.apply();
	}

	/**
	 * A key must always be written and read with the same type. Reading a key stored as another
	 * type throws ClassCastException, so the type of an existing key must not change.
	 */
	private int getInt(String key, int defaultValue) {
		return pref.getInt(key, defaultValue);
	}

	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(key, value);

		editor.apply();
	}

	/**
	 * Every flag defaults to false, so each feature stays off until it is explicitly enabled.
	 */
	private boolean getBoolean(String key) {
		return pref.getBoolean(key, false);
	}

	private void putFloat(String key, float value) {
		SharedPreferences.Editor editor = pref.edit();

		editor.putFloat(key, value);

		editor.apply();
	}

	private float getFloat(String key, float defaultValue) {
		return pref.getFloat(key, defaultValue);
	}

	/**
	 * This single stored string is the source for the printer name, brand and model, so changing
	 * it changes all three.
	 */
	public void setPrinter(String value) {
		putString(KEY_PRINTER, value);
	}

	/**
	 * Get the printer name.
	 * 
	 * @return The printer name.
	 */
	public String getPrinterName() {
		return getString(KEY_PRINTER);
	}

	/**
	 * Get the printer brand.
	 * 
	 * @return The printer brand.
	 */
	public BluetoothPrinterBrand getPrinterBrand() {
		// The brand is derived from the printer string on every call and is not stored separately.
		// If no printer was set, the factory receives "".
		return BluetoothPrinterBrandFactory.getPrinterBrand(getString(KEY_PRINTER));
	}

	/**
	 * Get the printer model.
	 * 
	 * @return The printer model.
	 */
	public BluetoothPrinterModel getPrinterModel() {
		// The model is derived the same way as the brand, from the same stored string.
		return BluetoothPrinterModelFactory.getPrinterModel(getString(KEY_PRINTER));
	}

	public void setPrinterMacAddress(String value) {
		putString(KEY_PRINTER_MAC_ADDRESS, value);
	}

	public String getPrinterMacAddress() {
		return getString(KEY_PRINTER_MAC_ADDRESS);
	}

	public void setPredefinedCountry(int value) {
		putInt(KEY_PREDEFINED_COUNTRY, value);
	}

	public int getPredefinedCountry() {
		// Returns 0 when never set, so an unset value cannot be told apart from a stored 0. Car
		// category and car type behave the same way.
		return getInt(KEY_PREDEFINED_COUNTRY, 0);
	}

	public void setPredefinedCarCategory(int value) {
		putInt(KEY_PREDEFINED_CAR_CATEGORY, value);
	}

	public int getPredefinedCarCategory() {
		return getInt(KEY_PREDEFINED_CAR_CATEGORY, 0);
	}

	public void setWitness(boolean value) {
		putBoolean(KEY_WITNESS_ACTIVE, value);
	}

	public boolean getWitness() {
		return getBoolean(KEY_WITNESS_ACTIVE);
	}

	public void setWitnessRequired(boolean value) {
		putBoolean(KEY_WITNESS_REQUIRED, value);
	}

	public boolean getWitnessRequired() {
		return getBoolean(KEY_WITNESS_REQUIRED);
	}

	public void setLogoutReason(boolean value) {
		putBoolean(KEY_LOGOUT_REASON_ACTIVE, value);
	}

	public boolean getLogoutReason() {
		return getBoolean(KEY_LOGOUT_REASON_ACTIVE);
	}

	public void setVehicleStatistics(boolean value) {
		putBoolean(KEY_VEHICLE_STATISTICS_ACTIVE, value);
	}

	public boolean getVehicleStatistics() {
		return getBoolean(KEY_VEHICLE_STATISTICS_ACTIVE);
	}

	public void setPredefinedCarType(int value) {
		putInt(KEY_PREDEFINED_CAR_TYPE, value);
	}

	public int getPredefinedCarType() {
		return getInt(KEY_PREDEFINED_CAR_TYPE, 0);
	}

	public void setPredefinedTicketLanguage(String value) {
		putString(KEY_PREDEFINED_TICKET_LANGUAGE, value);
	}

	public String getPredefinedTicketLanguage() {
		return getString(KEY_PREDEFINED_TICKET_LANGUAGE);
	}

	/**
	 * Set the collection available.
	 * 
	 * @param value The available value.
	 */
	public void setCollection(boolean value) {
		putBoolean(KEY_COLLECTION_ACTIVE, value);
	}

	/**
	 * Return true if the collection is available.
	 *
	 * @return True if the collection is available.
	 */
	public boolean isCollectionActive() {
		return getBoolean(KEY_COLLECTION_ACTIVE);
	}

	/**
	 * Set if the collection can be edited.
	 * 
	 * @param value True if the collection can be edited.
	 */
	public void setEditCollection(boolean value) {
		// Stored independently of the collection flag. Nothing here makes editing or deleting
		// depend on collection being active, so callers must check that themselves.
		putBoolean(KEY_EDIT_COLLECTION_ACTIVE, value);
	}

	/**
	 * Return true if the collection can be edited.
	 * 
	 * @return True if the collection can be edited.
	 */
	public boolean canEditCollection() {
		return getBoolean(KEY_EDIT_COLLECTION_ACTIVE);
	}

	/**
	 * Set if the collection can be deleted.
	 * 
	 * @param value True if the collection can be deleted.
	 */
	public void setDeleteCollection(boolean value) {
		putBoolean(KEY_DELETE_COLLECTION_ACTIVE, value);
	}

	/**
	 * Return true if the collection can be deleted.
	 * 
	 * @return True if the collection can be deleted.
	 */
	public boolean canDeleteCollection() {
		return getBoolean(KEY_DELETE_COLLECTION_ACTIVE);
	}

	/**
	 * Set if the state of the parking meter is required.
	 *
	 * @param value True if the state of the parking meter is required.
	 */
	public void setParkingMeterState(boolean value) {
		putBoolean(KEY_PARKING_METER_STATE_ACTIVE, value);
	}

	/**
	 * Return true if the state of the parking meter is required.
	 *
	 * @return True if the state of the parking meter is required.
	 */
	public boolean isParkingMeterStateRequired() {
		return getBoolean(KEY_PARKING_METER_STATE_ACTIVE);
	}

	/**
	 * Set if the total of tickets printed in the collection is required.
	 *
	 * @param value True if the total of tickets is required.
	 */
	public void setCollectionTotalTicketsRequired(boolean value) {
		putBoolean(KEY_COLLECTION_TOTAL_TICKETS_ACTIVE, value);
	}

	/**
	 * Return true if the total of tickets printed in the collection is required.
	 *
	 * @return True if the total of tickets is required.
	 */
	public boolean isCollectionTotalTicketsRequired() {
		return getBoolean(KEY_COLLECTION_TOTAL_TICKETS_ACTIVE);
	}

	/**
	 * Set if the total time to print all the tickets in the collection is required.
	 *
	 * @param value True if the total time is required.
	 */
	public void setCollectionTotalTimeRequired(boolean value) {
		putBoolean(KEY_COLLECTION_TOTAL_TIME_ACTIVE, value);
	}

	/**
	 * Return true if the total time to print all the tickets in the collection is required.
	 *
	 * @return True if the total time is required.
	 */
	public boolean isCollectionTotalTimeRequired() {
		return getBoolean(KEY_COLLECTION_TOTAL_TIME_ACTIVE);
	}

	/**
	 * Set if the observations about the collection are required.
	 *
	 * @param value True if the observations about the collection are required.
	 */
	public void setCollectionObservationsRequired(boolean value) {
		putBoolean(KEY_COLLECTION_OBSERVATIONS_ACTIVE, value);
	}

	/**
	 * Return true if the observations about the collection are required.
	 *
	 * @return True if the observations about the collection are required.
	 */
	public boolean isCollectionObservationsRequired() {
		return getBoolean(KEY_COLLECTION_OBSERVATIONS_ACTIVE);
	}

	/**
	 * Set if search by warning date is active.
	 *
	 * @param value True if search by warning date is active.
	 */
	public void setSearchByWarningDateActive(boolean value) {
		putBoolean(KEY_SEARCH_WARNING_DATE_ACTIVE, value);
	}

	/**
	 * Return true if search by warning date is active.
	 *
	 * @return True if search by warning date is active.
	 */
	public boolean isSearchByWarningDateActive() {
		return getBoolean(KEY_SEARCH_WARNING_DATE_ACTIVE);
	}

	/**
	 * Set if pictures compression is active.
	 *
	 * @param value True if pictures compression is active.
	 */
	public void setPicturesCompressionActive(boolean value) {
		putBoolean(KEY_PICTURES_COMPRESSION_ACTIVE, value);
	}

	/**
	 * Return true if pictures compression is active.
	 *
	 * @return True if pictures compression is active.
	 */
	public boolean isPicturesCompressionActive() {
		return getBoolean(KEY_PICTURES_COMPRESSION_ACTIVE);
	}

	/**
	 * Set the pictures compression width.
	 *
	 * @param value The pictures compression width.
	 */
	public void setPicturesCompressionWidth(float value) {
		// Width and height are stored as floats and quality as an int. Changing any of these types
		// breaks reads of values already stored.
		putFloat(KEY_PICTURES_COMPRESSION_WIDTH, value);
	}

	/**
	 * Return pictures compression width.
	 *
	 * @return The pictures compression width.
	 */
	public float getPicturesCompressionWidth() {
		// Defaults to 1024 when never set. Together with the height default of 768, an unset pair
		// gives a 4:3 ratio (1024 / 768 = 4 / 3).
		return getFloat(KEY_PICTURES_COMPRESSION_WIDTH, 1024);
	}

	/**
	 * Set the pictures compression height.
	 *
	 * @param value The pictures compression height.
	 */
	public void setPicturesCompressionHeight(float value) {
		putFloat(KEY_PICTURES_COMPRESSION_HEIGHT, value);
	}

	/**
	 * Return the pictures compression height.
	 *
	 * @return The pictures compression height.
	 */
	public float getPicturesCompressionHeight() {
		return getFloat(KEY_PICTURES_COMPRESSION_HEIGHT, 768);
	}

	/**
	 * Set the pictures compression quality.
	 *
	 * @param value The pictures compression quality.
	 */
	public void setPicturesCompressionQuality(int value) {
		putInt(KEY_PICTURES_COMPRESSION_QUALITY, value);
	}

	/**
	 * Return the pictures compression quality.
	 *
	 * @return The pictures compression quality.
	 */
	public int getPicturesCompressionQuality() {
		// Defaults to 80 when never set. The value is stored without any range check, so any int
		// can be saved.
		return getInt(KEY_PICTURES_COMPRESSION_QUALITY, 80);
	}

	/**
	 * Set if search by warning number is required.
	 *
	 * @param value True if search by warning number is required.
	 */
	public void setSearchByWarningNumberRequired(boolean value) {
		putBoolean(KEY_SEARCH_WARNING_NUMBER_REQUIRED, value);
	}

	/**
	 * Return true if search by warning number is required.
	 *
	 * @return True if search by warning number is required.
	 */
	public boolean isSearchByWarningNumberRequired() {
		return getBoolean(KEY_SEARCH_WARNING_NUMBER_REQUIRED);
	}

	/**
	 * Set if show supervisor's issued infractions on issued records.
	 *
	 * @param value True if supervisor's issued infractions are shown.
	 */
	public void setShowSupervisorIssuedInfractionOnIssuedRecords(boolean value) {
		putBoolean(KEY_SHOW_SUPERVISOR_ISSUED_INFRACTION_ON_ISSUED_RECORDS, value);
	}

	/**
	 * Return true if supervisor's issued infractions are shown.
	 *
	 * @return True if supervisor's issued infractions are shown.
	 */
	public boolean showSupervisorIssuedInfractionOnIssuedRecords() {
		return getBoolean(KEY_SHOW_SUPERVISOR_ISSUED_INFRACTION_ON_ISSUED_RECORDS);
	}

	public void setCurrentPicturePath(String value) {
		// Clearing the path with null removes the key, and later reads return "".
		putString(KEY_CURRENT_PICTURE_PATH, value);
	}

	public String getCurrentPicturePath() {
		return getString(KEY_CURRENT_PICTURE_PATH);
	}

	/**
	 * Set if fiscalization is active.
	 *
	 * @param value True if fiscalization is active.
	 */
	public void setFiscalization(boolean value) {
		putBoolean(KEY_FISCALIZATION_ACTIVE, value);
	}

	/**
	 * Return true if fiscalization is active.
	 *
	 * @return True if fiscalization is active.
	 */
	public boolean isFiscalizationActive() {
		return getBoolean(KEY_FISCALIZATION_ACTIVE);
	}

	/**
	 * Set if issued records are active.
	 *
	 * @param value True if issued records are active.
	 */
	public void setIssuedRecords(boolean value) {
		putBoolean(KEY_ISSUED_RECORDS_ACTIVE, value);
	}

	/**
	 * Return true if issued records are active.
	 *
	 * @return True if issued records are active.
	 */
	public boolean isIssuedRecordsActive() {
		return getBoolean(KEY_ISSUED_RECORDS_ACTIVE);
	}

	/**
	 * Set if streets infractions are active.
	 *
	 * @param value True if streets infractions are active.
	 */
	public void setStreetsInfractions(boolean value) {
		putBoolean(KEY_STREETS_INFRACTIONS_ACTIVE, value);
	}

	/**
	 * Return true if streets infractions are active.
	 *
	 * @return True if streets infractions are active.
	 */
	public boolean isStreetsInfractionsActive() {
		return getBoolean(KEY_STREETS_INFRACTIONS_ACTIVE);
	}

	/**
	 * Set if memory information log is enabled.
	 *
	 * @param value True if memory information log is enabled.
	 */
	public void setLogMemoryInformation(boolean value) {
		putBoolean(KEY_LOG_MEMORY_INFORMATION_ENABLED, value);
	}

	/**
	 * Return true if memory information log is enabled.
	 *
	 * @return True if memory information log is enabled.
	 */
	public boolean isMemoryInformationLogEnabled() {
		return getBoolean(KEY_LOG_MEMORY_INFORMATION_ENABLED);
	}

	/**
	 * Set if network information log is enabled.
	 *
	 * @param value True if network information log is enabled.
	 */
	public void setLogNetworkInformation(boolean value) {
		putBoolean(KEY_LOG_NETWORK_INFORMATION_ENABLED, value);
	}

	/**
	 * Return true if network information log is enabled.
	 *
	 * @return True if network information log is enabled.
	 */
	public boolean isNetworkInformationLogEnabled() {
		return getBoolean(KEY_LOG_NETWORK_INFORMATION_ENABLED);
	}

	/**
	 * Set if network request information log is enabled.
	 *
	 * @param value True if network request information log is enabled.
	 */
	public void setLogNetworkRequestInformation(boolean value) {
		putBoolean(KEY_LOG_NETWORK_REQUEST_INFORMATION_ENABLED, value);
	}

	/**
	 * Return true if network request information log is enabled.
	 *
	 * @return True if network request information log is enabled.
	 */
	public boolean isNetworkRequestInformationLogEnabled() {
		return getBoolean(KEY_LOG_NETWORK_REQUEST_INFORMATION_ENABLED);
	}

	/**
	 * Set if occurrences are active.
	 *
	 * @param value True if occurrences are active.
	 */
	public void setOccurrences(boolean value) {
		putBoolean(KEY_OCCURRENCES_ACTIVE, value);
	}

	/**
	 * Return true if occurrences are active.
	 *
	 * @return True if occurrences are active.
	 */
	public boolean isOccurrencesActive() {
		return getBoolean(KEY_OCCURRENCES_ACTIVE);
	}

	/**
	 * Set if logging occupations location is active.
	 *
	 * @param value True if logging occupations location is active.
	 */
	public void setLogOccupationsLocation(boolean value) {
		putBoolean(KEY_LOG_OCCUPATIONS_LOCATION, value);
	}

	/**
	 * Return true if logging occupations location is active.
	 *
	 * @return True if logging occupations location is active.
	 */
	public boolean isLoggingOccupationsLocationActive() {
		return getBoolean(KEY_LOG_OCCUPATIONS_LOCATION);
	}

	/**
	 * Set if logging notices location is active.
	 *
	 * @param value True if logging notices location is active.
	 */
	public void setLogNoticesLocation(boolean value) {
		putBoolean(KEY_LOG_NOTICES_LOCATION, value);
	}

	/**
	 * Return true if logging notices location is active.
	 *
	 * @return True if logging notices location is active.
	 */
	public boolean isLoggingNoticesLocationActive() {
		return getBoolean(KEY_LOG_NOTICES_LOCATION);
	}

	/**
	 * Set if logging actions location is active.
	 *
	 * @param value True if logging actions location is active.
	 */
	public void setLogActionsLocation(boolean value) {
		putBoolean(KEY_LOG_ACTIONS_LOCATION, value);
	}

	/**
	 * Return true if logging actions location is active.
	 *
	 * @return True if logging actions location is active.
	 */
	public boolean isLoggingActionsLocationActive() {
		return getBoolean(KEY_LOG_ACTIONS_LOCATION);
	}

	/**
	 * Set if logging supervisor location is active.
	 *
	 * @param value True if logging supervisor location is active.
	 */
	public void setLogSupervisorLocation(boolean value) {
		putBoolean(KEY_LOG_SUPERVISOR_LOCATION, value);
	}

	/**
	 * Return true if logging supervisor location is active.
	 *
	 * @return True if logging supervisor location is active.
	 */
	public boolean isLoggingSupervisorLocationActive() {
		return getBoolean(KEY_LOG_SUPERVISOR_LOCATION);
	}

	/**
	 * Set if ALPR integration is active.
	 *
	 * @param value True if ALPR integration is active.
	 */
	public void setIsALPRIntegrationActive(boolean value) {
		putBoolean(KEY_ALPR_INTEGRATION_ACTIVE, value);
	}

	/**
	 * Return true if ALPR integration is active.
	 *
	 * @return True if ALPR integration is active.
	 */
	public boolean isALPRIntegrationActive() {
		return getBoolean(KEY_ALPR_INTEGRATION_ACTIVE);
	}
}
