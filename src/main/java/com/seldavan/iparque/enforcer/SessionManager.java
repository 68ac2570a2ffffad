/*
 * Keeps the enforcement app's session in one SharedPreferences file: the entity and credentials,
 * the service endpoints, the role, the current team, tow truck and removal, and in-progress caches
 * for the offence and occurrence flows. Numbers, flags and strings are stored directly. Model
 * objects and lists are written as JSON with Gson and parsed again on every read, so each such
 * getter returns a new object, and changes to it are lost until the matching setter runs. Each
 * write opens its own editor and calls commit, so the data is in storage before the method
 * returns. onLogout and the clear methods each remove a fixed group of keys, and some keys, such
 * as entity, role and the licence plate settings, survive logout.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldavan.iparque.enforcer.data.CreateOccurrenceData;
import com.seldavan.iparque.enforcer.data.OffenceData;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;
import com.seldavan.iparque.enforcer.enums.VehicleFeeType;
import com.seldavan.sdk.iparque.models.enforcement.Removal;
import com.seldavan.sdk.iparque.models.enforcement.TeamACO;
import com.seldavan.sdk.iparque.models.vehicles.TowTruck;
import com.seldavan.sdk.iparque.responses.ContractedService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "iParque";
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is created for this app only.
     */
    private static final int PRIVATE_MODE = 0;

    // Shared Preferences
    private final SharedPreferences pref;

    // Shared Preferences keys
    private static final String KEY_SOAP_SERVICE = "SOAPService";
    private static final String KEY_PRINT_SERVICE = "printService";
    private static final String KEY_UPLOAD_PICTURE_SERVICE = "uploadPictureService";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER = "user";
    private static final String KEY_ENTITY = "entity";
    private static final String KEY_ENTITY_NAME = "entityName";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_ROLE = "role";
    private static final String KEY_PREVIOUS_ROLE = "previousRole";
    private static final String KEY_ENFORCEMENT_TEAM = "enforcementTeam";
    private static final String KEY_ENFORCEMENT_TEAM_COMPOSITION = "enforcementTeamComposition";
    private static final String KEY_ENFORCEMENT_TEAM_COMPOSITION_ID = "enforcementTeamCompositionId";
    private static final String KEY_ENFORCEMENT_TOW_TRUCK = "enforcementTowTruck";
    private static final String KEY_ENFORCEMENT_TOW_PARK_ID = "enforcementTowParkId";
    private static final String KEY_IDENTIFICATION_IS_OWNER = "isOwner";
    private static final String KEY_REMOVAL_ID = "removalId";
    private static final String KEY_REMOVAL = "removal";
    private static final String KEY_DEFENDANT_NAME = "defendantName";
    private static final String KEY_NUMBER_UNREAD_MESSAGES = "messages";
    private static final String KEY_REMOVAL_CONTEXT = "removal_context";
    private static final String KEY_REMOVAL_OFFENCE_ID = "offenceId";
    private static final String KEY_OFFENCE_FLOW_CACHE = "offenceFlowCache";
    private static final String KEY_OCCURRENCE_FLOW_CACHE = "occurrenceFlowCache";
    private static final String KEY_ENFORCEMENT_TICKET_PICTURES = "ticketPictures";
    private static final String KEY_IS_LICENCE_PLATE_READING_AUTO = "isLicencePlateReadingAuto";
    private static final String KEY_SHOW_LICENCE_PLATE_CAMERA_READING_INFO =
            "showLicencePlateCameraReadingInfo";
    private static final String KEY_AUTHENTICATION_TOKEN = "authenticationToken";
    private static final String KEY_CAMERA_READING_CONTRACTED_SERVICE =
            "cameraReadingContractedService";
    private static final String KEY_CACHED_PHOTOS_URLS = "cachedPhotosUrls";

    /**
     * Default Gson used for every JSON key except the offence flow cache, which needs its own date
     * format.
     */
    private final Gson mGson;

    /**
     * Initializing the shared preferences file and Gson object
     */
    public SessionManager(Context context) {
        // Every instance opens the same named file, so SessionManager objects built from different
        // Contexts read and write the same values.
        this.pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        mGson = new Gson();
    }

    /**
     * Store the entity id and name
     */
    public void storeEntity(int id, String name) {
        // Id and name go through one editor and one commit, so they are written together.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ENTITY, id);
        editor.putString(KEY_ENTITY_NAME, name);
        editor.commit();
    }

    /**
     * Store the given user credentials
     */
    public void storeCredentials(String username, String password) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_USER, username);
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    /**
     * Stored under the user-id key, so getUserId returns this value; with nothing stored it reads
     * 0.
     */
    public void setSupervisorId(int supervisorId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_USER_ID, supervisorId);
        editor.commit();
    }

    public void storeServices (String SOAPService, String printService, String uploadPictureService) {
        // All three endpoints are replaced together, and any null argument is stored as null, so
        // the matching getter returns null.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SOAP_SERVICE, SOAPService);
        editor.putString(KEY_PRINT_SERVICE, printService);
        editor.putString(KEY_UPLOAD_PICTURE_SERVICE, uploadPictureService);
        editor.commit();
    }

    /**
     * Get the entity id of the logged in user
     */
    public int getEntity() {
        // 0 means no entity was stored, which isLoggedIn treats as logged out.
        return pref.getInt(KEY_ENTITY, 0);
    }

    /**
     * Get the entity name of the logged in user
     */
    public String getEntityName() {
        return pref.getString(KEY_ENTITY_NAME, null);
    }

    /**
     * Get the username of the logged in user
     */
    public String getUser() {
        return pref.getString(KEY_USER, null);
    }

    /**
     * Get the id of the logged in user
     */
    public int getUserId() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    /**
     * Get the password of the logged in user
     */
    public String getPassword() {
        return pref.getString(KEY_PASSWORD, null);
    }

    /**
     * Get the SOAP service of the logged in user
     */
    public String getSOAPService() {
        return pref.getString(KEY_SOAP_SERVICE, null);
    }

    /**
     * Get the print service of the logged in user
     */
    public String getPrintService() {
        return pref.getString(KEY_PRINT_SERVICE, null);
    }

    /**
     * Get the picture upload service of the logged in user
     */
    public String getUploadPictureService() {
        return pref.getString(KEY_UPLOAD_PICTURE_SERVICE, null);
    }

    /**
     * Clears the credentials, services and enforcement flow data of the session
     */
    public void onLogout() {

        // One editor collects every removal and a single commit applies them. Entity, entity name,
        // user id, role, previous role, owner flag, unread count and the licence plate reading
        // settings are not removed, so they carry over to the next login. Because user and
        // password are removed, isLoggedIn returns false afterwards.
        SharedPreferences.Editor editor = pref.edit();

        editor.remove(KEY_USER);
        editor.remove(KEY_PASSWORD);
        editor.remove(KEY_SOAP_SERVICE);
        editor.remove(KEY_PRINT_SERVICE);
        editor.remove(KEY_UPLOAD_PICTURE_SERVICE);
        editor.remove(KEY_ENFORCEMENT_TEAM);
        editor.remove(KEY_ENFORCEMENT_TEAM_COMPOSITION);
        editor.remove(KEY_ENFORCEMENT_TEAM_COMPOSITION_ID);
        editor.remove(KEY_ENFORCEMENT_TOW_TRUCK);
        editor.remove(KEY_ENFORCEMENT_TOW_PARK_ID);
        editor.remove(KEY_REMOVAL_OFFENCE_ID);
        editor.remove(KEY_REMOVAL_ID);
        editor.remove(KEY_REMOVAL);
        editor.remove(KEY_DEFENDANT_NAME);
        editor.remove(KEY_REMOVAL_CONTEXT);
        editor.remove(KEY_OFFENCE_FLOW_CACHE);
        editor.remove(KEY_OCCURRENCE_FLOW_CACHE);
        editor.remove(KEY_ENFORCEMENT_TICKET_PICTURES);
        editor.remove(KEY_AUTHENTICATION_TOKEN);
        editor.remove(KEY_CAMERA_READING_CONTRACTED_SERVICE);
        editor.remove(KEY_CACHED_PHOTOS_URLS);
        editor.commit();
    }

    /**
     * Returns whether the application has the minimum info required to consider the user logged in.
     */
    public boolean isLoggedIn() {
        // Example: after storeEntity(12, name) and storeCredentials(user, pass) this is true. An
        // entity of 0 or below, or a missing username or password, makes it false.
        return (getEntity() > 0 && getUser() != null && getPassword() != null);
    }

    public void setRole(int role) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ROLE, role);
        editor.commit();
    }

    public SupervisorRoleType getRoleType() {
        // With no stored role, UNDEFINED's ordinal is passed to getRoleById, which maps the stored
        // int back to a role type.
        int id = pref.getInt(KEY_ROLE, SupervisorRoleType.UNDEFINED.ordinal());
        return SupervisorRoleType.Companion.getRoleById(id);
    }

    public void updatePreviousSupervisorRoleType() {
        SharedPreferences.Editor editor = pref.edit();
        // Copies the current role's id into the previous-role key. Call it before setRole changes
        // the role; called afterwards, the previous and current roles are equal.
        editor.putInt(KEY_PREVIOUS_ROLE, getRoleType().getSupervisorRoleId());
        editor.commit();
    }

    public SupervisorRoleType getPreviousRoleType() {
        int id = pref.getInt(KEY_PREVIOUS_ROLE, SupervisorRoleType.UNDEFINED.ordinal());
        return SupervisorRoleType.Companion.getRoleById(id);
    }

    public TeamACO getTeam() {
        // An empty or missing value, as after clearSupervisorData or onLogout, returns null
        // without calling Gson.
        String team = pref.getString(KEY_ENFORCEMENT_TEAM, "");
        if (team.isEmpty()) return null;
        return mGson.fromJson(team, TeamACO.class);
    }

    public void setTeam(TeamACO team) {
        // Gson writes a null team as the JSON text null, which getTeam reads back as null.
        String json = mGson.toJson(team);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ENFORCEMENT_TEAM, json);
        editor.commit();
    }

    public void clearSupervisorData() {
        // Removes only the team, composition, composition id, tow truck and tow park keys in one
        // commit. Role, credentials and the flow caches stay.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_ENFORCEMENT_TEAM);
        editor.remove(KEY_ENFORCEMENT_TEAM_COMPOSITION);
        editor.remove(KEY_ENFORCEMENT_TEAM_COMPOSITION_ID);
        editor.remove(KEY_ENFORCEMENT_TOW_TRUCK);
        editor.remove(KEY_ENFORCEMENT_TOW_PARK_ID);
        editor.commit();
    }

    public List<Integer> getTeamComposition() {
        String mComposition = pref.getString(KEY_ENFORCEMENT_TEAM_COMPOSITION, "");
        if (mComposition.isEmpty()) return new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Integer
        // elements and not the Doubles it uses for an untyped list.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        // A stored JSON null makes this return null, not an empty list.
        return mGson.fromJson(mComposition, type);
    }

    public void setTeamComposition(List<Integer> composition) {
        String json = mGson.toJson(composition);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ENFORCEMENT_TEAM_COMPOSITION, json);
        editor.commit();
    }

    /**
     * Only the composition list is removed. The composition id and the team remain.
     */
    public void clearTeamComposition() {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_ENFORCEMENT_TEAM_COMPOSITION);
        editor.commit();
    }

    public int getTeamCompositionId() {
        // 0 when no composition id was stored or after a supervisor or logout clear.
        return pref.getInt(KEY_ENFORCEMENT_TEAM_COMPOSITION_ID, 0);
    }

    public void setTeamCompositionId(int id) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ENFORCEMENT_TEAM_COMPOSITION_ID, id);
        editor.commit();
    }

    public TowTruck getTowTruck() {
        String towTruck = pref.getString(KEY_ENFORCEMENT_TOW_TRUCK, "");
        // Empty means no truck was set or it was cleared, and returns null.
        if (towTruck.isEmpty()) return null;
        return mGson.fromJson(towTruck, TowTruck.class);
    }

    public void setTowTruck(TowTruck towTruck) {
        String towTruckJson = mGson.toJson(towTruck);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ENFORCEMENT_TOW_TRUCK, towTruckJson);
        editor.commit();
    }

    public int getTowTruckTypeId() {
        // Parses the whole stored truck on every call and returns 0 when none is stored. A stored
        // truck must have a tow truck type, because getTowTruckType() is dereferenced.
        String towTruck = pref.getString(KEY_ENFORCEMENT_TOW_TRUCK, "");
        if (towTruck.isEmpty()) return 0;
        return mGson.fromJson(towTruck, TowTruck.class).getTowTruckType().getId();
    }

    public int getTowParkId() {
        // 0 when unset. clearSupervisorData and onLogout remove it.
        return pref.getInt(KEY_ENFORCEMENT_TOW_PARK_ID, 0);
    }

    public void setTowParkId(int id) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ENFORCEMENT_TOW_PARK_ID, id);
        editor.commit();
    }

    @Deprecated
    public int getOffence() {
        // The offence id is removed by onLogout, but clearRemoval leaves it in place.
        return pref.getInt(KEY_REMOVAL_OFFENCE_ID, 0);
    }

    @Deprecated
    public void setOffence(int offenceId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_REMOVAL_OFFENCE_ID, offenceId);
        editor.commit();
    }

    public boolean getIsOwner() {
        // False when unset. No method here removes this key, so it survives logout.
        return pref.getBoolean(KEY_IDENTIFICATION_IS_OWNER, false);
    }

    public void setIsOwner(boolean isOwner) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IDENTIFICATION_IS_OWNER, isOwner);
        editor.commit();
    }

    @Deprecated
    public int getRemovalId() {
        return pref.getInt(KEY_REMOVAL_ID, 0);
    }

    @Deprecated
    public void setRemovalId(int removalId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_REMOVAL_ID, removalId);
        editor.commit();
    }

    public Removal getRemoval() {
        String removal = pref.getString(KEY_REMOVAL, "");
        // Empty means no removal is stored, and returns null.
        if (removal.isEmpty()) return null;
        return mGson.fromJson(removal, Removal.class);
    }

    public void setRemoval(Removal removal) {
        // The removal must be non-null because its id is read. JSON and id are saved in one
        // commit, so getRemoval and getRemovalId agree afterwards.
        String removalJson = mGson.toJson(removal);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_REMOVAL, removalJson);
        editor.putInt(KEY_REMOVAL_ID, removal.getId());
        editor.commit();
    }

    public void clearRemoval() {
        // Removes both the JSON and the id key together, keeping them in step, as setRemoval does.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_REMOVAL);
        editor.remove(KEY_REMOVAL_ID);
        editor.commit();
    }

    public void setRemovalContext(Boolean inRemovalContext) {
        SharedPreferences.Editor editor = pref.edit();
        // putBoolean takes a primitive, so a null argument throws NullPointerException when it is
        // unboxed.
        editor.putBoolean(KEY_REMOVAL_CONTEXT, inRemovalContext);
        editor.commit();
    }

    public Boolean inRemovalContext() {
        // False when unset or after onLogout. The primitive result is boxed to Boolean.
        return pref.getBoolean(KEY_REMOVAL_CONTEXT, false);
    }

    public String getDefendantName() {
        // Returns an empty string, not null, when unset.
        return pref.getString(KEY_DEFENDANT_NAME, "");
    }

    public void setDefendantName(String defendantName) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DEFENDANT_NAME, defendantName);
        editor.commit();
    }

    public int getNumberUnreadMessages() {
        // 0 when unset. onLogout leaves this count in place.
        return pref.getInt(KEY_NUMBER_UNREAD_MESSAGES, 0);
    }

    public void setNumberUnreadMessages(int numberUnreadMessages) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_NUMBER_UNREAD_MESSAGES, numberUnreadMessages);
        editor.commit();
    }

    public OffenceData getOffenceCache() {

        // Never returns null for a missing cache. An empty OffenceData comes back, so callers can
        // fill it and save it with setOffenceCache.
        String offenceFlowCacheJson = pref.getString(KEY_OFFENCE_FLOW_CACHE, "");
        // Dates in this cache are written and parsed as year-month-day hour:minute:second text.
        // Reads must use the same builder settings as setOffenceCache, not mGson.
        Gson localGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        if (offenceFlowCacheJson.isEmpty())
            return new OffenceData();
        else
            return localGson.fromJson(offenceFlowCacheJson, OffenceData.class);
    }

    public void setOffenceCache(OffenceData data) {
        // Same date pattern as getOffenceCache, so what is written here can be read back there.
        Gson localGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String json = localGson.toJson(data);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OFFENCE_FLOW_CACHE, json);
        editor.commit();
    }

    /**
     * With discard true the cache is simply dropped. Otherwise only a pending removal survives the
     * reset: the old cache is parsed just to read that flag, the key is removed, and a new
     * OffenceData is saved when the flag was set. Every other field of the old cache is lost. A
     * null discard throws when unboxed.
     */
    public void clearOffenceCache(Boolean discard) {
        if (discard) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(KEY_OFFENCE_FLOW_CACHE);
            editor.commit();
        } else {
            String offenceFlowCacheJson = pref.getString(KEY_OFFENCE_FLOW_CACHE, "");
            Gson localGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

            boolean pendingRemoval = false;
            if (!offenceFlowCacheJson.isEmpty()) {
                OffenceData cacheData = localGson.fromJson(offenceFlowCacheJson, OffenceData.class);
                pendingRemoval = cacheData.isPendingRemoval();
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.remove(KEY_OFFENCE_FLOW_CACHE);
            editor.commit();

            // Example: for a cache with pendingRemoval true under the BLOCK role, a new
            // OffenceData with pendingRemoval true and fee type REMOVAL_INSIDE_LOCAL is saved.
            // With pendingRemoval false the key stays absent, and getOffenceCache returns a new
            // empty object.
            if (pendingRemoval) {
                OffenceData data = new OffenceData();
                data.setPendingRemoval(true);
                // getRoleType reads the stored role at this moment, so setRole must already hold
                // the current role for the fee type to be chosen.
                if (getRoleType() == SupervisorRoleType.BLOCK)
                    data.setVehicleFeeType(VehicleFeeType.REMOVAL_INSIDE_LOCAL);
                // This write is a second commit after the removal above, so between the two
                // commits the key is briefly absent.
                setOffenceCache(data);
            }
        }
    }

    public CreateOccurrenceData getCreateOccurrenceCache() {
        // Unlike the offence cache, this one uses the default mGson with no custom date format. A
        // missing or empty value returns a new empty object rather than null.
        String json = pref.getString(KEY_OCCURRENCE_FLOW_CACHE, "");
        if (json.isEmpty())
            return new CreateOccurrenceData();
        else
            return mGson.fromJson(json, CreateOccurrenceData.class);
    }

    public void setCreateOccurrenceCache(CreateOccurrenceData data) {
        // Must be read with getCreateOccurrenceCache, which uses the same default Gson.
        String json = mGson.toJson(data);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OCCURRENCE_FLOW_CACHE, json);
        editor.commit();
    }

    public void clearCreateOccurrenceCache() {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_OCCURRENCE_FLOW_CACHE);
        editor.commit();
    }

    public void setTicketPicturesCache(ArrayList<String> picturesList) {
        // The list is saved as a JSON array of strings, replacing any earlier list.
        String json = mGson.toJson(picturesList);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ENFORCEMENT_TICKET_PICTURES, json);
        editor.commit();
    }

    public ArrayList<String> getTicketPicturesCache() {
        String picturesList = pref.getString(KEY_ENFORCEMENT_TICKET_PICTURES, "");
        if (picturesList.isEmpty()) return new ArrayList<>();

        // TypeToken keeps the String element type for the ArrayList that Gson builds.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();

        // A stored JSON null makes this return null, not an empty list.
        return mGson.fromJson(picturesList, type);
    }

    public void clearTicketPicturesCache() {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_ENFORCEMENT_TICKET_PICTURES);
        editor.commit();
    }

    public void setLicencePlateReadingModeAuto(Boolean isLicencePlateReadingModeAuto) {
        SharedPreferences.Editor editor = pref.edit();
        // A null argument throws when unboxed for putBoolean.
        editor.putBoolean(KEY_IS_LICENCE_PLATE_READING_AUTO, isLicencePlateReadingModeAuto);
        editor.commit();
    }

    public boolean isLicencePlateReadingModeAuto() {
        // Defaults to false, meaning manual reading until it is set to true.
        return pref.getBoolean(KEY_IS_LICENCE_PLATE_READING_AUTO, false);
    }

    public void setShowLicencePlateCameraReadingInfo(Boolean
                                                             showCameraReadingInfo) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_SHOW_LICENCE_PLATE_CAMERA_READING_INFO, showCameraReadingInfo);
        editor.commit();
    }

    public boolean canShowLicencePlateCameraReadingInfo() {
        // Defaults to true, so the info shows until it is explicitly set to false.
        return pref.getBoolean(KEY_SHOW_LICENCE_PLATE_CAMERA_READING_INFO, true);
    }

    public void clearLicencePlateReadingMode() {
        // Removing both keys restores their defaults: auto reading off and info shown. onLogout
        // does not call this, so both settings survive logout.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_IS_LICENCE_PLATE_READING_AUTO);
        editor.remove(KEY_SHOW_LICENCE_PLATE_CAMERA_READING_INFO);
        editor.commit();
    }

    public void setAuthenticationToken(String authenticationToken) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_AUTHENTICATION_TOKEN, authenticationToken);
        editor.commit();
    }

    public String getAuthenticationToken() {
        // Unlike the credential getters, a missing token comes back as an empty string, not null.
        return pref.getString(KEY_AUTHENTICATION_TOKEN, "");
    }

    public void setCameraReadingService(ContractedService service) {
        // The service is stored as JSON and parsed again on each getCameraReadingService call.
        String json = mGson.toJson(service);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CAMERA_READING_CONTRACTED_SERVICE, json);
        editor.commit();
    }

    public ContractedService getCameraReadingService() {
        String service = pref.getString(KEY_CAMERA_READING_CONTRACTED_SERVICE, "");
        // Empty means no service is stored, and returns null.
        if (service.isEmpty()) return null;
        return mGson.fromJson(service, ContractedService.class);
    }

    public void setCachedPhotosUrls(ArrayList<String> cachedPhotosUrls) {
        // Replaces the whole stored list. There is no append, so callers read, modify and save it
        // back.
        String json = mGson.toJson(cachedPhotosUrls);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CACHED_PHOTOS_URLS, json);
        editor.commit();
    }

    public ArrayList<String> getCachedPhotosUrls() {
        String cachedPhotosUrls = pref.getString(KEY_CACHED_PHOTOS_URLS, "");
        // An empty or missing value returns an empty list. TypeToken below keeps the String
        // element type for Gson.
        if (cachedPhotosUrls.isEmpty()) return new ArrayList<>();

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();

        return mGson.fromJson(cachedPhotosUrls, type);
    }

    public void clearCachedPhotosUrls() {
        // Only this key is removed. onLogout removes it as well.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_CACHED_PHOTOS_URLS);
        editor.commit();
    }
}
