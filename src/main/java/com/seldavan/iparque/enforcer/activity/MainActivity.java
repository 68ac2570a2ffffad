/*
 * Starts the app and runs login in a fixed chain. First the device is validated through the REST
 * service, and its reply stores the service URLs. LoginTask then answers into processResponse,
 * which stores settings, role, token and routes and starts the side requests. Table
 * synchronization ends in synchronizationDone, which either refreshes a kept team through
 * MainViewModel, whose LiveData result opens the landing screen, or opens the tow park or team
 * choice. SessionManager and Settings are the shared state that each step writes and later screens
 * read.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.Configurations;
import com.seldavan.iparque.enforcer.Device;
import com.seldavan.iparque.enforcer.ITablesSynchronizerCallback;
import com.seldavan.iparque.enforcer.NotificationsSettings;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TablesSynchronizer;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.LoginTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.LoginTaskData;
import com.seldavan.iparque.enforcer.data.AppServiceType;
import com.seldavan.iparque.enforcer.data.EnforcementDeviceValidationResponse;
import com.seldavan.iparque.enforcer.data.PictureResolution;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.datasources.RoutesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;
import com.seldavan.iparque.enforcer.repository.EnforcementTeamRepository;
import com.seldavan.iparque.enforcer.repository.EntityRepository;
import com.seldavan.iparque.enforcer.repository.MessagesRepository;
import com.seldavan.iparque.enforcer.repository.SupervisorRolesRepository;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;
import com.seldavan.iparque.enforcer.viewmodel.MainViewModel;
import com.seldavan.iparque.enforcer.viewmodel.MainViewModelFactory;
import com.seldavan.iparque.enforcer.viewmodel.MessagesViewModel;
import com.seldavan.iparque.enforcer.xml.parsers.LoginXmlParser;
import com.seldavan.iparque.enforcer.xml.parsers.LoginXmlParserResult;
import com.seldavan.sdk.iparque.ApiObserver;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.AppServiceACO;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;
import com.seldavan.sdk.iparque.models.messages.MessageACO;
import com.seldavan.sdk.iparque.responses.ContractedService;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.services.EnforcementDeviceService;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import static com.seldavan.iparque.enforcer.helpers.SupervisorRolesHelperKt.startLandingActivity;

/**
 * Launcher. Sends a device without an entity to activation; otherwise validates the device, logs
 * the user in, synchronizes the tables and opens the role's path: tow park choice for park
 * operators, team choice for the other roles, or the landing screen when a team is kept.
 */
public class MainActivity extends AppCompatActivity implements IAsyncTaskCallback,
        ITablesSynchronizerCallback {

    /**
     * Contracted service of the licence plate camera reading, in its active state.
     */
    private static final int CAMERA_READING_SERVICE_TYPE_ID = 1;
    /**
     * Sent with CAMERA_READING_SERVICE_TYPE_ID so that only active contracts of that service are
     * returned.
     */
    private static final int CONTRACTED_SERVICE_STATE_ACTIVE = 1;

    /**
     * Holds entity, credentials, role, token and services, read and written at every step of the
     * login chain.
     */
    private SessionManager mSessionManager;
    /**
     * Receives the flags and defaults from the login reply; the location logging check reads it
     * right after they are stored.
     */
    private Settings mSettings;
    /**
     * Its team-members LiveData carries the result of updateTeamMembers back to the observer set
     * in onCreate.
     */
    private MainViewModel mMainViewModel;

    private EditText mUserText;
    private EditText mPasswordText;
    /**
     * Created per login call and dismissed when the validation request terminates, by success or
     * error.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are built before the entity check because the check and the later steps read them.
        mSessionManager = new SessionManager(getApplicationContext());
        mSettings = new Settings(getApplicationContext());

        // Activation is the only way to store an entity, so without one nothing else can run.
        if (mSessionManager.getEntity() == 0) {
            startActivity(new Intent(this, ActivationActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        mUserText = findViewById(R.id.user);
        mPasswordText = findViewById(R.id.password);

        // The factory passes the session and the team and role repositories that the view model
        // needs, so it cannot be built with the default provider.
        mMainViewModel = new ViewModelProvider(this, new MainViewModelFactory(mSessionManager,
                new EnforcementTeamRepository(), new SupervisorRolesRepository()))
                .get(MainViewModel.class);
        // false means the team could not be read; the user stays here and may log in again.
        mMainViewModel.getTeamMembersUpdated().observe(this, updated -> {
            if (updated) {
                startLandingActivity(mSessionManager.getRoleType(), mSettings, this);
                finish();
            } else {
                AlertDialogManager.showAlertDialog(this,
                        getResources().getString(R.string.login),
                        getResources().getString(R.string.request_error),
                        getResources().getString(R.string.ok));
            }
        });

        // ActivationActivity sets the extra only when the entity changed.
        if (getIntent().getBooleanExtra("com.seldavan.iparque.enforcer.REQUEST_CONFIGS", false)) {
            // Runs alongside the login; its reply only stores configurations and does not gate the
            // rest.
            loadConfigs();
        }

        // A session kept from an earlier run logs in again with its stored credentials, which
        // refreshes the services, the settings and the tables. A recreated screen does not.
        if (savedInstanceState == null && mSessionManager.isLoggedIn()) {
            // The fields are filled first because login reads its credentials from them, not from
            // the session.
            mUserText.setText(mSessionManager.getUser());
            mPasswordText.setText(mSessionManager.getPassword());
            login(null);
        }
    }

    /**
     * Login button. The device is validated first, because the validation reply carries the SOAP
     * service the login is sent to.
     */
    public void login(View view) {
        // Credentials are stored before any request, so they are kept even when validation or
        // login then fails, and a later launch logs in with them.
        mSessionManager.storeCredentials(mUserText.getText().toString(),
                mPasswordText.getText().toString());

        // The dialog is indeterminate and cannot be cancelled by the user, so the screen stays
        // blocked until the request terminates.
        mProgressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.login),
                getResources().getString(R.string.wait_message), true, false);

        // Validation runs on a new thread, and its results and the dismissal run on the main
        // thread, where dialogs and LoginTask may be started.
        ServiceManager.getService(EnforcementDeviceService.class)
                .validate(mSessionManager.getEntity(), new Device(this).getUniqueID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        mProgressDialog.dismiss();
                    }
                })
                .subscribe(new ApiObserver<EnforcementDeviceValidationResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs before the alert is shown.
                        super.onError(e);
                        AlertDialogManager.showAlertDialog(MainActivity.this,
                                getResources().getString(R.string.login),
                                getResources().getString(R.string.request_error),
                                getResources().getString(R.string.ok));
                    }

                    @Override
                    public void onNext(EnforcementDeviceValidationResponse response) {
                        // Service URLs are stored before LoginTask is created, so the task can use
                        // the SOAP URL from the session.
                        storeServices(response.getAppServices());

                        LoginTaskData data = new LoginTaskData();
                        // The notification token and app version travel with the login; the
                        // version becomes a string by concatenation with "".
                        data.setGCMId(new NotificationsSettings(MainActivity.this).getToken());
                        data.setVersion("" + Utils.getAppVersion(MainActivity.this));
                        new LoginTask(MainActivity.this, data, MainActivity.this).execute();
                    }
                });
    }

    /**
     * Takes each service's URL by type id. When the same type appears twice, the later URL wins,
     * and unknown types are skipped. A type that is absent is stored as null, for example a reply
     * with only a SOAP entry stores null for print and picture upload.
     */
    private void storeServices(List<AppServiceACO> appServices) {
        String soapService = null;
        String printService = null;
        String uploadPictureService = null;

        for (AppServiceACO appService : appServices) {
            switch (appService.getTypeId()) {
                case AppServiceType.SOAP_SERVICE:
                    soapService = appService.getUrl();
                    break;
                case AppServiceType.PRINT_SERVICE:
                    printService = appService.getUrl();
                    break;
                case AppServiceType.UPLOAD_PICTURE_SERVICE:
                    uploadPictureService = appService.getUrl();
                    break;
            }
        }

        mSessionManager.storeServices(soapService, printService, uploadPictureService);
    }

    /**
     * Login reply. LoginTask has already answered "" and "0", so this is the login XML.
     */
    @Override
    public void processResponse(String result) {
        LoginXmlParserResult loginResult;
        try {
            // A parse failure stops the chain here, so no settings, role or routes from this reply
            // are stored.
            loginResult = new LoginXmlParser().parse(new StringReader(result));
        } catch (XmlPullParserException | IOException e) {
            AlertDialogManager.showAlertDialog(this,
                    getResources().getString(R.string.login),
                    getResources().getString(R.string.request_error),
                    getResources().getString(R.string.ok));
            return;
        }

        // Must run before the location check below, which reads a flag this call stores.
        storeSettings(loginResult);
        // The supervisor's locations are logged, batched, through the background path.
        if (mSettings.isLoggingSupervisorLocationActive()) {
            LocationServiceManager.getInstance().startBackgroundService(this);
        }

        // updatePreviousSupervisorRoleType must run before setRole so that the previous value
        // still holds the old role when the two are compared. For example, a switch from park
        // operator to another role clears the kept team, tow truck and tow park.
        mSessionManager.setSupervisorId(loginResult.getSupervisorId());
        // The team, tow truck and tow park belong to the role they were chosen for, so a new role
        // drops them.
        mSessionManager.updatePreviousSupervisorRoleType();
        mSessionManager.setRole(loginResult.getSupervisorRoleId());
        if (mSessionManager.getPreviousRoleType() != mSessionManager.getRoleType()) {
            mSessionManager.clearSupervisorData();
        }
        // The token is stored before loadNumberUnreadMessages, which sends it with its request.
        mSessionManager.setAuthenticationToken(loginResult.getAuthenticationToken());
        loadNumberUnreadMessages();

        // Routes come only with the login, so they are replaced here.
        RoutesDataSource routesDataSource = new RoutesDataSource(getApplicationContext());
        routesDataSource.deleteAll();
        routesDataSource.open();
        // Every route from the reply is inserted; an empty route list leaves the table empty.
        for (Route route : loginResult.getRoutes()) {
            routesDataSource.insert(route);
        }
        routesDataSource.close();

        // The session keeps the camera reading service only until logout, so it is read again
        // on every login.
        loadCameraReadingService();

        // The server's synchronization date decides which tables are stale; this activity is also
        // the synchronizer's callback.
        TablesSynchronizer tablesSynchronizer = new TablesSynchronizer(this, this);
        List<String> tablesToSynchronize =
                tablesSynchronizer.getTablesToSynchronize(loginResult.getTablesServerSynchronizationDate());
        // With nothing to synchronize, the next step is called directly instead of waiting for a
        // callback.
        if (tablesToSynchronize.isEmpty()) {
            synchronizationDone();
        } else {
            tablesSynchronizer.synchronize(tablesToSynchronize);
        }
    }

    /**
     * Integer flags become true only for exactly 1, so 0, 2 or any other value stores false. A
     * missing picture resolution leaves the stored width and height as they were.
     */
    private void storeSettings(LoginXmlParserResult result) {
        mSettings.setPredefinedCountry(result.getDefaultCountry());
        mSettings.setPredefinedCarCategory(result.getDefaultCarCategory());
        mSettings.setPredefinedCarType(result.getDefaultCarType());
        mSettings.setPredefinedTicketLanguage(result.getDefaultTicketLanguage());
        mSettings.setWitness(result.getWitness() == 1);
        mSettings.setWitnessRequired(result.getWitnessRequired() == 1);
        mSettings.setLogoutReason(result.getLogoutReason() == 1);
        mSettings.setVehicleStatistics(result.getVehicleStatistics() == 1);
        mSettings.setCollection(result.getCollection() == 1);
        mSettings.setEditCollection(result.getEditCollection() == 1);
        mSettings.setDeleteCollection(result.getDeleteCollection() == 1);
        mSettings.setParkingMeterState(result.getParkingMeterState() == 1);
        mSettings.setCollectionTotalTicketsRequired(result.getCollectionTotalTicketsRequired() == 1);
        mSettings.setCollectionTotalTimeRequired(result.getCollectionTotalTimeRequired() == 1);
        mSettings.setCollectionObservationsRequired(result.getCollectionObservationsRequired() == 1);
        mSettings.setSearchByWarningNumberRequired(result.getSearchByWarningNumberRequired() == 1);
        mSettings.setSearchByWarningDateActive(result.getSearchByWarningDateActive() == 1);
        mSettings.setPicturesCompressionActive(result.getPicturesCompressionActive() == 1);
        mSettings.setPicturesCompressionQuality(result.getPicturesCompressionQuality());
        PictureResolution resolution = result.getPicturesCompressionResolution();
        if (resolution != null) {
            mSettings.setPicturesCompressionWidth(resolution.getWidth());
            mSettings.setPicturesCompressionHeight(resolution.getHeight());
        }
        mSettings.setShowSupervisorIssuedInfractionOnIssuedRecords(
                result.getShowSupervisorIssuedInfractionOnIssuedRecords() == 1);
        mSettings.setFiscalization(result.getFiscalization() == 1);
        mSettings.setIssuedRecords(result.getIssuedRecords() == 1);
        mSettings.setStreetsInfractions(result.getStreetsInfractions() == 1);
        mSettings.setLogMemoryInformation(result.getLogMemoryInformation() == 1);
        mSettings.setLogNetworkInformation(result.getLogNetworkInformation() == 1);
        mSettings.setLogNetworkRequestInformation(result.getLogNetworkRequestInformation() == 1);
        mSettings.setOccurrences(result.getOccurrences() == 1);
        mSettings.setLogOccupationsLocation(result.getLogOccupationsGeographicLocation() == 1);
        mSettings.setLogNoticesLocation(result.getLogNoticesGeographicLocation() == 1);
        mSettings.setLogActionsLocation(result.getLogActionsGeographicLocation() == 1);
        mSettings.setLogSupervisorLocation(result.getLogSupervisorGeographicLocation() == 1);
        mSettings.setIsALPRIntegrationActive(result.getAlprIntegrationActive() == 1);
    }

    /**
     * Tables are up to date: a kept team only needs its members refreshed; otherwise the park
     * operator picks a tow park and every other role picks a team.
     */
    @Override
    public void synchronizationDone() {
        // With a team kept from before, only its members are reloaded; the observer set in
        // onCreate opens the landing screen or shows an error.
        if (mSessionManager.getTeam() != null) {
            mMainViewModel.updateTeamMembers();
            return;
        }

        // Park operators choose a tow park and every other role chooses a team; this screen is
        // finished either way.
        if (mSessionManager.getRoleType() == SupervisorRoleType.PARK_OPERATOR) {
            startActivity(new Intent(this, TowedParksActivity.class));
        } else {
            startActivity(new Intent(this, EnforcementTeamsActivity.class));
        }
        finish();
    }

    /**
     * Requested by entity; the observer stores only the first page of items it receives.
     */
    private void loadConfigs() {
        final Configurations configurations = new Configurations(getApplicationContext());
        new EntityRepository().loadAllConfigs(mSessionManager.getEntity())
                .subscribe(new ApiObserver<PaginationResponse<KeyValueConfigACO>>() {
                    @Override
                    public void onNext(PaginationResponse<KeyValueConfigACO> response) {
                        configurations.storeConfigs(response.getItems());
                    }
                });
    }

    /**
     * The drawer's badge counts the unread messages of the supervisor now logged in, none until
     * the reply comes. The request is not bound to this screen, which the login closes meanwhile.
     */
    private void loadNumberUnreadMessages() {
        // The count is reset before the request so a failed request leaves 0 rather than an
        // earlier supervisor's count.
        mSessionManager.setNumberUnreadMessages(0);
        MessagesRepository.getInstance().getAllUnread(mSessionManager.getEntity(),
                mSessionManager.getAuthenticationToken(), MessagesViewModel.STATES)
                .subscribe(new ApiObserver<PaginationResponse<MessageACO>>() {
                    @Override
                    public void onNext(PaginationResponse<MessageACO> response) {
                        // The total item count of the reply is used, not the size of the returned
                        // page.
                        mSessionManager.setNumberUnreadMessages(response.getTotalItems());
                    }
                });
    }

    /**
     * When the entity has several active contracts for the service, only the first returned is
     * kept.
     */
    private void loadCameraReadingService() {
        new EntityRepository().getContractedServices(mSessionManager.getEntity(),
                CAMERA_READING_SERVICE_TYPE_ID, CONTRACTED_SERVICE_STATE_ACTIVE)
                .subscribe(new ApiObserver<PaginationResponse<ContractedService>>() {
                    @Override
                    public void onNext(PaginationResponse<ContractedService> response) {
                        // No item means the entity has not contracted the service.
                        if (!response.getItems().isEmpty()) {
                            mSessionManager.setCameraReadingService(response.getItems().get(0));
                        }
                    }
                });
    }
}
