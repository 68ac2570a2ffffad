/*
 * Base screen for the enforcer app. Each subclass shares its setup, its lifecycle hooks, a
 * navigation drawer and the routing of the enforcement flow. onCreate builds the helpers and the
 * two reusable dialogs. onPostCreate then shapes the drawer menu from the supervisor's role and
 * the feature settings, once the subclass has set its layout. On resume a phone-state listener is
 * registered, and on pause it is removed while a memory snapshot is attached to crash reports and
 * optionally logged. The enforcement entry points reload the persisted enforcement and open the
 * screen for its current step. The logout path ends in onLogout, which clears the session and
 * stored enforcement.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.RegisterLogoutReasonTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRegisterLogoutReasonTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.RegisterLogoutReasonTaskData;
import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.data.Country;
import com.seldavan.iparque.enforcer.data.MemoryInfo;
import com.seldavan.iparque.enforcer.data.MemoryInfoLog;
import com.seldavan.iparque.enforcer.data.NetworkInfoLog;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.Vehicle;
import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.data.Zone;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.MemoryInformationDataSource;
import com.seldavan.iparque.enforcer.datasources.NetworkInformationDataSource;
import com.seldavan.iparque.enforcer.datasources.RoutesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.datasources.WitnessesDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;
import com.seldavan.iparque.enforcer.repository.SupervisorsRepository;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;
import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Objects;

import rx.Observer;

/**
 * Abstract so that each screen extends it and overrides only what differs, such as
 * getSelfNavigationDrawerItem or goBack. It implements the logout-task callback, so the task
 * reports back through onLogout. It also implements the signal listener, so telephony changes
 * reach onSignalStrengthChanged and onDataConnectionStateChanged.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        IRegisterLogoutReasonTaskCallback, CustomPhoneStateListener.SignalStrengthListener {

    /**
     * Cap for the unread-messages badge. Counts above it show MESSAGES_HIGH_NUMBER instead, so 150
     * unread shows "99+" while exactly 99 shows "99".
     */
    protected static final int MESSAGES_MAX_VALUE = 99;

    protected static final String MESSAGES_HIGH_NUMBER = "99+";

    /**
     * Sentinel meaning the screen has no drawer item of its own. With it, no menu item is checked
     * and every selection navigates.
     */
    protected static final int NAVIGATION_DRAWER_ITEM_INVALID = -1;
    /**
     * Each drawer constant equals the menu item's resource id, so goToNavigationDrawerItem can
     * switch directly on item.getItemId().
     */
    protected static final int NAVIGATION_DRAWER_ITEM_ENFORCEMENT =
            R.id.fiscalization;
    protected static final int NAVIGATION_DRAWER_ITEM_ENFORCED_STREETS =
            R.id.enforced_streets;
    protected static final int NAVIGATION_DRAWER_ITEM_BLOCKED_VEHICLES =
            R.id.blocked_vehicles;
    protected static final int NAVIGATION_DRAWER_ITEM_REMOVAL =
            R.id.removal;
    protected static final int NAVIGATION_DRAWER_ITEM_CHANGE_TOW_TRUCK =
            R.id.change_tow_truck;
    protected static final int NAVIGATION_DRAWER_ITEM_CHANGE_TOWED_PARK =
            R.id.change_towed_park;
    protected static final int NAVIGATION_DRAWER_ITEM_TOWED_VEHICLES =
            R.id.towed_vehicles;
    protected static final int NAVIGATION_DRAWER_ITEM_PICTURES_STATE =
            R.id.pictures_state;
    protected static final int NAVIGATION_DRAWER_ITEM_ISSUED_RECORDS =
            R.id.issued_records;
    protected static final int NAVIGATION_DRAWER_ITEM_STREETS_INFRACTIONS =
            R.id.streets_infractions;
    protected static final int NAVIGATION_DRAWER_ITEM_COLLECTIONS =
            R.id.collections;
    protected static final int NAVIGATION_DRAWER_ITEM_PARKINGMETERS =
            R.id.parkingmeters;
    protected static final int NAVIGATION_DRAWER_ITEM_OCCURRENCES =
            R.id.occurrences;
    protected static final int NAVIGATION_DRAWER_ITEM_MESSAGES =
            R.id.messagesItem;
    protected static final int NAVIGATION_DRAWER_ITEM_DATA_SYNCHRONIZATION =
            R.id.data_synchronization;
    protected static final int NAVIGATION_DRAWER_ITEM_SETTINGS =
            R.id.settings;
    protected static final int NAVIGATION_DRAWER_ITEM_NETWORK_STATE =
            R.id.network_state;
    protected static final int NAVIGATION_DRAWER_ITEM_LOGOUT =
            R.id.logout;


    /**
     * Replaced with a new instance on every onResume on telephony devices. The one built in
     * onCreate is only used if the device lacks telephony.
     */
    protected CustomPhoneStateListener mCustomPhoneStateListener;

    protected PackageManager mPackageManager;

    /**
     * Persistent store for the in-progress enforcement. Most flows load from it, change the result
     * and save it back.
     */
    protected EnforcementSharedPreferencesStorage mEnforcementSharedPreferencesStorage;

    protected SessionManager sessionManager;

    protected Settings settings;

    /**
     * In-memory copy of the current enforcement. It is refreshed from storage by enforcement(),
     * enforcementWithData and logout. chooseLocation, resumeEnforcement and recoverEnforcement
     * read it as it stands, so they rely on one of those loads having run first.
     */
    protected Enforcement enforcement;

    protected MemoryInformationDataSource mMemoryInformationDataSource;
    protected NetworkInformationDataSource mNetworkInformationDataSource;

    /**
     * Stays null when the layout has no drawer. Every drawer helper checks for null, so screens
     * without one still work.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Cached by getActionBarToolbar and null when the layout has no toolbar with the expected id.
     */
    private Toolbar mActionBarToolbar;

    /**
     * Built once in onCreate and shown again on each logout that needs confirmation.
     */
    protected AlertDialog logoutDialog;
    /**
     * Built once in onCreate for enforcement(). enforcementWithData builds its own dialog instead,
     * because its buttons lead to different screens.
     */
    protected AlertDialog witnessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the up arrow only if an action bar already exists at this point. A toolbar bound
        // later by setContentView is not touched here.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        sessionManager = new SessionManager(this);
        settings = new Settings(this);
        mEnforcementSharedPreferencesStorage =
                new EnforcementSharedPreferencesStorage(getApplicationContext());
        // Both dialogs need only this activity as context, so they can be built before any layout
        // is set.
        prepareWitnessAlertDialog();
        prepareLogoutAlertDialog();
        mMemoryInformationDataSource = new MemoryInformationDataSource(getApplicationContext());
        mNetworkInformationDataSource = new NetworkInformationDataSource(getApplicationContext());
        mCustomPhoneStateListener = new CustomPhoneStateListener(this);
        // Kept so that onResume, onPause and onDestroy can each ask whether the device has
        // telephony.
        mPackageManager = this.getPackageManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices without telephony skip the listener. onPause and onDestroy repeat the same
        // check, so unregistering only runs where registering did. onPause unlinks the listener,
        // so each resume registers a new one.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            mCustomPhoneStateListener = new CustomPhoneStateListener(this);
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A fresh snapshot on every pause. The custom keys below are overwritten each time, so a
        // crash report carries the figures from the most recent pause.
        MemoryInfo memoryInfo = Utils.getMemoryInfo();

        FirebaseCrashlytics.getInstance().setCustomKey("entity", sessionManager.getEntityName());
        FirebaseCrashlytics.getInstance().setCustomKey("free_memory", memoryInfo.getFree());
        FirebaseCrashlytics.getInstance().setCustomKey("allocated_memory", memoryInfo.getAllocated());
        FirebaseCrashlytics.getInstance().setCustomKey("max_memory", memoryInfo.getMax());
        FirebaseCrashlytics.getInstance().setCustomKey("available_memory", memoryInfo.getAvailable());

        // The same figures are also stored as a log row when the setting is on. The row is tagged
        // with the concrete subclass's simple name, so rows show which screen was paused.
        if (settings.isMemoryInformationLogEnabled()) {
            MemoryInfoLog memoryInfoLog = new MemoryInfoLog.MemoryInfoLogBuilder()
                    .supervisor(sessionManager.getUser())
                    .activity(getClass().getSimpleName())
                    .freeMemory(memoryInfo.getFree())
                    .allocatedMemory(memoryInfo.getAllocated())
                    .maxMemory(memoryInfo.getMax())
                    .availableMemory(memoryInfo.getAvailable())
                    .createMemoryInfoLog();
            mMemoryInformationDataSource.insert(memoryInfoLog);
        }

        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            // The listener's own unregister runs first. LISTEN_NONE then stops the telephony
            // callbacks for this instance.
            mCustomPhoneStateListener.unregisterListener();
            telephonyManager.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the pause-time removal for the same listener instance, so on a normal
        // pause-then-destroy sequence it runs twice.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            mCustomPhoneStateListener.unregisterListener();
            telephonyManager.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Runs from onPostCreate, after the subclass has set its layout. When the layout has no drawer
     * it returns at once, so none of the menu setup, the checked item or the badge is applied.
     */
    private void setupNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (this.mDrawerLayout == null) {
            return;
        }

        // The toolbar's navigation icon becomes the drawer button, replacing the up arrow enabled
        // in onCreate.
        if (mActionBarToolbar != null) {
            mActionBarToolbar.setNavigationIcon(R.drawable.ic_drawer);
            mActionBarToolbar.setNavigationOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        }

        final NavigationView navigationView = findViewById(R.id.navigation_view);
        // Pads the drawer by the status bar height so its header is not drawn under the status
        // bar. When the height lookup gives 0, nothing changes.
        int statusBarHeight = getStatusBarHeight();
        if(statusBarHeight > 0) {
            navigationView.setPadding(0, statusBarHeight, 0, 0);
            navigationView.invalidate();
        }

        // The four enforcement items stay visible only when fiscalization is active and the role
        // is PEDESTRIAN, BLOCK, or REMOVAL with tow truck type 1. For example, REMOVAL with tow
        // truck type 2 hides them, as does any role when fiscalization is off.
        if (!settings.isFiscalizationActive() || ((sessionManager.getRoleType() != SupervisorRoleType.PEDESTRIAN) && sessionManager.getRoleType() != SupervisorRoleType.BLOCK && (sessionManager.getRoleType() != SupervisorRoleType.REMOVAL || sessionManager.getTowTruckTypeId() != 1))) {
            navigationView.getMenu().findItem(R.id.fiscalization).setVisible(false);
            navigationView.getMenu().findItem(R.id.enforced_streets).setVisible(false);
            navigationView.getMenu().findItem(R.id.pictures_state).setVisible(false);
            navigationView.getMenu().findItem(R.id.streets_infractions).setVisible(false);
        }

        // Each block below only hides items, never shows them. An item is visible only if every
        // check that touches it allows it.
        if (sessionManager.getRoleType() != SupervisorRoleType.BLOCK) {
            navigationView.getMenu().findItem(R.id.blocked_vehicles).setVisible(false);
        }

        // Removal is shown to REMOVAL and BLOCK roles. BLOCK sees it under a different title, set
        // further down.
        if ((sessionManager.getRoleType() != SupervisorRoleType.REMOVAL) && sessionManager.getRoleType() != SupervisorRoleType.BLOCK) {
            navigationView.getMenu().findItem(R.id.removal).setVisible(false);
        }

        if (sessionManager.getRoleType() != SupervisorRoleType.REMOVAL) {
            navigationView.getMenu().findItem(R.id.change_tow_truck).setVisible(false);
        }

        // Towed vehicles and change towed park belong to the park operator role alone.
        if (sessionManager.getRoleType() != SupervisorRoleType.PARK_OPERATOR) {
            navigationView.getMenu().findItem(R.id.towed_vehicles).setVisible(false);
            navigationView.getMenu().findItem(R.id.change_towed_park).setVisible(false);
        }

        // Issued records needs its setting on and is hidden from park operators even then.
        if (!settings.isIssuedRecordsActive() || sessionManager.getRoleType() == SupervisorRoleType.PARK_OPERATOR) {
            navigationView.getMenu().findItem(R.id.issued_records).setVisible(false);
        }

        // Collections and parking meters both require the collection setting and the PEDESTRIAN
        // role.
        if (!settings.isCollectionActive() || (sessionManager.getRoleType() != SupervisorRoleType.PEDESTRIAN)) {
            navigationView.getMenu().findItem(R.id.collections).setVisible(false);
            navigationView.getMenu().findItem(R.id.parkingmeters).setVisible(false);
        }

        // The streets-infractions item can already be hidden by the fiscalization check above.
        // Here its own setting can also hide it, so it needs both to pass.
        if (!settings.isStreetsInfractionsActive()) {
            navigationView.getMenu().findItem(R.id.streets_infractions).setVisible(false);
        }

        if (!settings.isOccurrencesActive()) {
            navigationView.getMenu().findItem(R.id.occurrences).setVisible(false);
        }

        // Whatever a subclass returns here must be an id present in this menu, because findItem's
        // result is used without a null check.
        int selfItem = getSelfNavigationDrawerItem();

        if (selfItem != NAVIGATION_DRAWER_ITEM_INVALID) {
            navigationView.getMenu().findItem(selfItem).setChecked(true);
        }

        // Returning true lets the menu mark the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(item -> {
            onNavigationDrawerItemSelected(item.getItemId());
            return true;
        });

        // The same removal item is relabelled "unblocking" for the BLOCK role. Its target screen
        // stays RemovalActivity.
        if (SupervisorRoleType.BLOCK == sessionManager.getRoleType()) {
            navigationView.getMenu().findItem(R.id.removal).setTitle(getResources().getString(R.string.unblocking));
        } else {
            navigationView.getMenu().findItem(R.id.removal).setTitle(getResources().getString(R.string.enforcement_removals));
        }

        // The messages item's action view must contain the badge TextView. A count of 0 hides the
        // badge. Any other count only sets the text, so the badge keeps whatever visibility its
        // layout gives it.
        TextView numberUnreadMessages = (TextView) navigationView.getMenu().findItem(R.id.messagesItem).getActionView().findViewById(R.id.number_unread_messages);
        int unreadMessages = sessionManager.getNumberUnreadMessages();
        if (unreadMessages == 0) {
            numberUnreadMessages.setVisibility(View.GONE);
        } else {
            if (unreadMessages > MESSAGES_MAX_VALUE) {
                numberUnreadMessages.setText(MESSAGES_HIGH_NUMBER);
            } else {
                numberUnreadMessages.setText(String.valueOf(unreadMessages));
            }
        }
    }

    /**
     * Subclasses override this to return their own drawer item id. That id is both checked in the
     * menu and treated as "already here" on selection.
     */
    protected int getSelfNavigationDrawerItem() {
        return NAVIGATION_DRAWER_ITEM_INVALID;
    }

    /**
     * Only this int overload binds the toolbar. The bind happens right after inflation, so the
     * support action bar exists before onPostCreate builds the drawer.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getActionBarToolbar();
    }

    protected boolean isNavigationDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void openNavigationDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected void closeNavigationDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed(){
        // An open drawer takes the back press. Only with it closed does the screen-level back
        // behaviour in goBack run.
        if (isNavigationDrawerOpen()) {
            closeNavigationDrawer();
        } else {
            goBack();
        }
    }

    /**
     * Subclasses can override this to change what back does without losing the drawer handling in
     * onBackPressed.
     */
    protected void goBack() {
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Deferred to onPostCreate because the subclass's onCreate has set the layout by now, so
        // the drawer and navigation views can be found.
        setupNavigationDrawer();
    }

    /**
     * Maps a drawer id to its handler method. Ids not listed here are ignored.
     */
    private void goToNavigationDrawerItem(int item) {
        switch (item) {
            case NAVIGATION_DRAWER_ITEM_ENFORCEMENT :
                enforcement();
                break;

            case NAVIGATION_DRAWER_ITEM_ENFORCED_STREETS :
                enforcedStreets();
                break;

            case NAVIGATION_DRAWER_ITEM_BLOCKED_VEHICLES :
                blockedVehicles();
                break;

            case NAVIGATION_DRAWER_ITEM_REMOVAL :
                removal();
                break;

            case NAVIGATION_DRAWER_ITEM_CHANGE_TOW_TRUCK :
                changeTowTruck();
                break;

            case NAVIGATION_DRAWER_ITEM_CHANGE_TOWED_PARK :
                changeTowedPark();
                break;

            case NAVIGATION_DRAWER_ITEM_TOWED_VEHICLES :
                towedVehicles();
                break;

            case NAVIGATION_DRAWER_ITEM_PICTURES_STATE :
                picturesState();
                break;

            case NAVIGATION_DRAWER_ITEM_ISSUED_RECORDS :
                issuedRecords();
                break;

            case NAVIGATION_DRAWER_ITEM_STREETS_INFRACTIONS :
                streetsInfractions();
                break;

            case NAVIGATION_DRAWER_ITEM_COLLECTIONS :
                collections();
                break;

            case NAVIGATION_DRAWER_ITEM_PARKINGMETERS :
                parkingmeters();
                break;

            case NAVIGATION_DRAWER_ITEM_OCCURRENCES :
                occurrences();
                break;

            case NAVIGATION_DRAWER_ITEM_MESSAGES :
                messages();
                break;

            case NAVIGATION_DRAWER_ITEM_DATA_SYNCHRONIZATION :
                dataSynchronization();
                break;

            case NAVIGATION_DRAWER_ITEM_SETTINGS :
                settings();
                break;

            case NAVIGATION_DRAWER_ITEM_NETWORK_STATE :
                networkState();
                break;

            case NAVIGATION_DRAWER_ITEM_LOGOUT :
                logout();
                break;
        }
    }

    private void onNavigationDrawerItemSelected(int item) {
        // Tapping the current screen's own item just closes the drawer instead of starting another
        // copy of this screen. Otherwise the target screen is started before the drawer closes.
        if (item == getSelfNavigationDrawerItem()) {
            closeNavigationDrawer();
        } else {
            goToNavigationDrawerItem(item);
            closeNavigationDrawer();
        }
    }

    protected Toolbar getActionBarToolbar() {
        // Looks up the toolbar lazily and caches it. When none is found the field stays null, so a
        // later call searches again.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Entry point that starts or resumes an enforcement with street, zone and plate already
     * chosen. The street and zone come from the local database by id, and the city is read from
     * the zone's city id only when the zone was found. The result is saved, and then the same
     * routing as enforcement() runs, with witness and street screens told to start enforcement.
     */
    public void enforcementWithData(int streetId, int zoneId, String vehiclePlate) {
        // Enforcement
        enforcement = mEnforcementSharedPreferencesStorage.load();

        // Street
        StreetsDataSource streetsDataSource = new StreetsDataSource(getApplicationContext());
        // Each data source is opened only for its single lookup and closed straight after.
        streetsDataSource.open();
        Street street = streetsDataSource.getById(streetId);
        streetsDataSource.close();
        enforcement.setStreet(street);


        // Zone
        ZonesDataSource zonesDataSource = new ZonesDataSource(getApplicationContext());
        zonesDataSource.open();
        Zone zone = zonesDataSource.getById(zoneId);
        zonesDataSource.close();
        enforcement.setZone(zone);

        // City
        if (enforcement.getZone() != null) {
            CitiesDataSource citiesDataSource = new CitiesDataSource(getApplicationContext());
            citiesDataSource.open();
            City city = citiesDataSource.getById(enforcement.getZone().getCity());
            citiesDataSource.close();
            enforcement.setCity(city);
        }

        // Vehicle plate
        if (vehiclePlate != null) {
            // A plate alone is stored. The vehicle's country is built from zero and empty values,
            // and a null plate leaves any vehicle already in the enforcement unchanged.
            Vehicle vehicle = new Vehicle(vehiclePlate, new Country(0, "", 0));
            enforcement.setVehicle(vehicle);
        }

        // Save enforcement
        mEnforcementSharedPreferencesStorage.save(enforcement);

        // The save above happens before this check, so a reset here changes only the in-memory
        // copy until a later save.
        if (!enforcement.isValid()) {
            enforcement.reset();
        }

        // A step other than NONE means an enforcement was interrupted, so it resumes at that step
        // and the data just set is carried along with it.
        if (enforcement.getStep() != EnforcementStep.NONE) {
            resumeEnforcement();
        } else if (settings.getWitness() && settings.getWitnessRequired()) {
            openWitnessActivityWithData();
        } else if (settings.getWitness()) {
            showWitnessAlertDialogWithData();
        } else {
            startActivity(new Intent(this, StreetActivity.class).putExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", true));
        }
    }

    /**
     * Tries to skip the witness screen. The first team member's details are fetched, and if a
     * locally stored witness for the current user has the same code, it becomes the enforcement's
     * witness and the street screen opens.
     */
    private void openWitnessActivityWithData() {
        Intent i = new Intent(this, WitnessActivity.class);
        i.putExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", true);

        if (!sessionManager.getTeamComposition().isEmpty()) {
            Objects.requireNonNull(new SupervisorsRepository()
                    .getDetails(sessionManager.getEntity(), sessionManager.getTeamComposition().get(0)))
                    .subscribe(new Observer<SupervisorACO>() {
                        @Override
                        public void onCompleted() {
                        }

                        // If the fetch fails, the manual witness screen opens instead, still
                        // flagged to start enforcement.
                        @Override
                        public void onError(Throwable e) {
                            startActivity(i);
                        }

                        @Override
                        public void onNext(SupervisorACO supervisor) {
                            // The witness table is read on each successful result. When no stored
                            // witness matches the fetched code, nothing is started from this
                            // callback.
                            WitnessesDataSource witnessesDataSource = new WitnessesDataSource(getApplicationContext());
                            witnessesDataSource.open();
                            List<Witness> witnesses = witnessesDataSource.getAll(sessionManager.getUser());
                            witnessesDataSource.close();

                            for (Witness witness : witnesses) {
                                if (witness.getCode().equals(supervisor.getCode())) {
                                    enforcement.setWitness(witness);
                                    mEnforcementSharedPreferencesStorage.save(enforcement);
                                    startActivity(new Intent(BaseActivity.this, StreetActivity.class).putExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", true));
                                }
                            }
                        }
                    });
        } else {
            // With no team composition there is no one to look up, so the witness screen opens
            // directly.
            startActivity(i);
        }
    }

    /**
     * Drawer entry point for enforcement. It differs from enforcementWithData in that it presets
     * nothing. The optional-witness case uses the prebuilt witnessDialog, and with no witness
     * setting it lets chooseLocation pick the first screen.
     */
    public void enforcement() {
        // Get current enforcement
        enforcement = mEnforcementSharedPreferencesStorage.load();

        // An invalid stored enforcement is reset, which makes its step NONE and lets the flow
        // start over instead of resuming.
        if (enforcement != null && !enforcement.isValid()) {
            enforcement.reset();
        }

        if (enforcement != null &&
                enforcement.getStep() != EnforcementStep.NONE) { // Resume enforcement
            resumeEnforcement();
        } else if (settings.getWitness() && settings.getWitnessRequired()) { // If witness required
            startActivity(new Intent(this, WitnessActivity.class));
        } else if (settings.getWitness()) { // If witness active
            witnessDialog.show();
        } else {
            chooseLocation();
        }
    }

    private void resumeEnforcement() {
        // Opens the screen matching the saved step. INFRACTION_AND_VEHICLE_DATA and VEHICLE_DATA
        // share one screen, and NONE or an unlisted step opens nothing.
        switch (enforcement.getStep()) {
            case WITNESS :
                startActivity(new Intent(this, WitnessActivity.class));
                break;

            case ROUTE:
                startActivity(new Intent(this, RouteActivity.class));
                break;

            case CITY:
                startActivity(new Intent(this, CityActivity.class));
                break;

            case ZONE:
                startActivity(new Intent(this, ZoneActivity.class));
                break;

            case STREET:
                startActivity(new Intent(this, StreetActivity.class));
                break;

            case PARKING_METER_STATE:
                startActivity(new Intent(this, ParkingMeterStateActivity.class));
                break;

            case INFRACTION:
                startActivity(new Intent(this, InfractionActivity.class));
                break;

            case OCCUPATION_DATA:
                startActivity(new Intent(this, OccupationDataActivity.class));
                break;

            case INFRACTION_AND_VEHICLE_DATA:
            case VEHICLE_DATA:
                startActivity(new Intent(this, InfractionAndVehicleDataActivity.class));
                break;

            case VEHICLE_SITUATION:
                startActivity(new Intent(this, VehicleSituationActivity.class));
                break;

            case PICTURES:
                startActivity(new Intent(this, PicturesActivity.class));
                break;

            case OBSERVATIONS:
                startActivity(new Intent(this, ObservationsActivity.class));
                break;

            case ISSUE_INFRACTION:
                startActivity(new Intent(this, IssueInfractionActivity.class));
                break;

            case NONE:
            default :
                break;
        }
    }

    /**
     * Moves the step back one stage and then reopens that screen. For example, ISSUE_INFRACTION
     * becomes VEHICLE_DATA and opens InfractionAndVehicleDataActivity, while PICTURES becomes
     * INFRACTION. Steps up to STREET, and PARKING_METER_STATE, are left as they are. The changed
     * step is not saved here.
     */
    protected void recoverEnforcement() {
        switch (enforcement.getStep()) {
            case INFRACTION :
                enforcement.setStep(EnforcementStep.STREET);
                break;

            case OCCUPATION_DATA:
            case INFRACTION_AND_VEHICLE_DATA:
            case PICTURES:
                enforcement.setStep(EnforcementStep.INFRACTION);
                break;

            case VEHICLE_DATA:
            case VEHICLE_SITUATION:
            case OBSERVATIONS:
                enforcement.setStep(EnforcementStep.INFRACTION_AND_VEHICLE_DATA);
                break;

            case ISSUE_INFRACTION:
                enforcement.setStep(EnforcementStep.VEHICLE_DATA);
                break;

            default :
                break;
        }

        resumeEnforcement();
    }

    protected void enforcedStreets() {
        startActivity(new Intent(this, EnforcedStreetsActivity.class));
    }

    protected void blockedVehicles() {
        startActivity(new Intent(this, BlockedVehiclesActivity.class));
    }

    protected void removal() {
        startActivity(new Intent(this, RemovalActivity.class));
    }

    protected void changeTowTruck() {
        // CLEAR_TOP means that if this screen is already in the task, the screens above it are
        // removed and it comes forward instead of stacking a second copy.
        startActivity(new Intent(this, ChangeTowTruckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    protected void changeTowedPark() {
        startActivity(new Intent(this, ChangeTowedParkActivity.class));
    }

    protected void towedVehicles() {
        startActivity(new Intent(this, TowedVehiclesActivity.class));
    }

    protected void picturesState() {
        startActivity(new Intent(this, PicturesStateActivity.class));
    }

    protected void issuedRecords() {
        startActivity(new Intent(this, IssuedRecordsActivity.class));
    }

    protected void streetsInfractions() {
        startActivity(new Intent(this, StreetsInfractionsActivity.class));
    }

    protected void collections() {
        startActivity(new Intent(this, CollectionsActivity.class));
    }

    protected void parkingmeters() {
        startActivity(new Intent(this, ParkingmetersActivity.class));
    }

    protected void occurrences() {
        startActivity(new Intent(this, OccurrencesActivity.class));
    }

    protected void messages() {
        startActivity(new Intent(this, MessagesActivity.class));
    }

    protected void dataSynchronization() {
        startActivity(new Intent(this, SynchronizationActivity.class));
    }

    protected void settings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    protected void networkState() {
        startActivity(new Intent(this, NetworkStateActivity.class));
    }

    /**
     * A pending enforcement blocks logout with a message only. Otherwise, when the logout-reason
     * setting is on, the reason screen takes over and this screen finishes. When it is off, the
     * yes/no dialog leads to doLogoutRequest.
     */
    protected void logout() {
        enforcement = mEnforcementSharedPreferencesStorage.load();
        if (enforcement.hasPendingEnforcement()) {
            AlertDialogManager.showAlertDialog(BaseActivity.this,
                    getResources().getString(R.string.logout),
                    getResources().getString(R.string.enforcement_logout_message),
                    getResources().getString(R.string.ok));
        } else {
            if (settings.getLogoutReason()) {
                startActivity(new Intent(this, LogoutActivity.class));
                finish();
            } else {
                logoutDialog.show();
            }
        }
    }

    /**
     * Yes opens the witness screen without the start-enforcement extra. No skips the witness and
     * goes to chooseLocation.
     */
    private void prepareWitnessAlertDialog() {
        // Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.indicate_witness_message)
                .setTitle(R.string.witness);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            Intent i = new Intent(BaseActivity.this, WitnessActivity.class);
            startActivity(i);
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
            chooseLocation();
        });

        // Create dialog
        witnessDialog = builder.create();
    }

    /**
     * Built fresh on every call; the local variable shadows the field. Yes runs the witness lookup
     * path, and No goes straight to the street screen flagged to start enforcement.
     */
    private void showWitnessAlertDialogWithData() {
        // Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.indicate_witness_message)
                .setTitle(R.string.witness);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            openWitnessActivityWithData();
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(BaseActivity.this, StreetActivity.class).putExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", true));
        });

        // Create and show dialog
        AlertDialog witnessDialog = builder.create();
        witnessDialog.show();
    }

    /**
     * Chooses the first location screen from the local data. A single route is preselected and
     * saved, so the flow jumps to streets. Several routes open the route picker. Without routes,
     * one city is preselected and the zone screen opens, while several cities open the city
     * picker. With no routes and no cities, nothing is started.
     */
    protected void chooseLocation() {
        Intent intent = null;

        RoutesDataSource routesDataSource = new RoutesDataSource(BaseActivity.this);
        routesDataSource.open();
        List<Route> routes = routesDataSource.getAll();
        int routeCount = routes.size();
        routesDataSource.close();

        if (routeCount > 0) { // has routes
            if (routeCount == 1) { // only one route
                // Writes into the in-memory enforcement, so it relies on a prior load by
                // enforcement() or another entry point.
                enforcement.setRoute(routes.get(0));
                mEnforcementSharedPreferencesStorage.save(enforcement);
                intent =
                        new Intent(BaseActivity.this, StreetActivity.class);
            } else if (routeCount > 1) { // more than one route
                intent =
                        new Intent(BaseActivity.this, RouteActivity.class);
            }
        } else { // has no routes
            CitiesDataSource citiesDataSource = new CitiesDataSource(BaseActivity.this);
            citiesDataSource.open();
            List<City> cities = citiesDataSource.getAll();
            int cityCount = cities.size();
            citiesDataSource.close();

            if (cityCount == 1) { // only one city
                enforcement.setCity(cities.get(0));
                mEnforcementSharedPreferencesStorage.save(enforcement);
                intent =
                        new Intent(BaseActivity.this, ZoneActivity.class);
            } else if (cityCount > 1) { // more than one city
                intent =
                        new Intent(BaseActivity.this, CityActivity.class);
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Yes sends the logout request, whose completion is handled in onLogout. No just closes the
     * dialog.
     */
    private void prepareLogoutAlertDialog() {
        // Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.logout_message)
                .setTitle(R.string.logout);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            doLogoutRequest();
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());

        // Create dialog
        logoutDialog = builder.create();
    }

    /**
     * Looks up the platform's status bar dimension by name. An id of 0 means it was not found, and
     * the method then returns 0, which setupNavigationDrawer treats as "no padding".
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Used when logout needs no chosen reason. The task gets a reason value of 0 and the current
     * battery level, and it calls back onLogout through the callback interface this activity
     * implements.
     */
    public void doLogoutRequest() {
        RegisterLogoutReasonTaskData data = new RegisterLogoutReasonTaskData();
        data.setLogoutReason(0);
        data.setBatteryPercentage(Utils.getCurrentBatteryLevel(this));
        RegisterLogoutReasonTask registerLogoutReasonTask = new RegisterLogoutReasonTask(this, data, BaseActivity.this);
        registerLogoutReasonTask.execute();
    }

    @Override
    public void onLogout() {
        // Clears the session and stops the background location service first. Then both the
        // in-memory and the stored enforcement are reset, so the next login starts with no step to
        // resume.
        sessionManager.onLogout();
        LocationServiceManager.getInstance().stopBackgroundService();
        if (enforcement != null) {
            enforcement.reset();
        }
        mEnforcementSharedPreferencesStorage.reset();
        // Finishing here removes this screen, so back does not return to it from the main screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
    }

    @Override
    public void onSignalStrengthChanged(int strength) {
        // Each signal change is logged only when network logging is on. The row carries the
        // current network type name and is tagged with the visible subclass's name, so rows show
        // which screen was active.
        if (settings.isNetworkInformationLogEnabled()) {
            NetworkInfoLog networkInfoLog = new NetworkInfoLog.NetworkInfoLogBuilder()
                    .supervisor(sessionManager.getUser())
                    .activity(getClass().getSimpleName())
                    .networkTypeName(NetworkUtils.getNetworkTypeName(this))
                    .signalStrength(strength)
                    .createNetworkInfoLog();
            mNetworkInformationDataSource.insert(networkInfoLog);
        }
    }
}
