/*
 * Lists the streets the enforcer can walk, taken from the selected route or else from the selected
 * zone, and starts enforcement on the one that is picked. A tap stores the street (and, with a
 * route, its city and zone) in the shared enforcement object and asks for confirmation through a
 * prebuilt dialog, while the search view filters the list as the text changes. startEnforcement
 * either fixes the numbering at 1 for BLOCK and REMOVAL roles or shows StreetNumberingDialog,
 * whose choice comes back through onDialogClick. onDialogClick checks the street for abandoned
 * vehicles and then either opens their list or hands off to StartStreetEnforcementHelper, and
 * processResponse takes a start-street id and opens InfractionActivity. goBack picks the previous
 * screen from the number of stored routes and whether a witness is set.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;

import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.LogService;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.StreetNumberingDialog;
import com.seldavan.iparque.enforcer.StreetNumberingDialogListener;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.RoutesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;
import com.seldavan.iparque.enforcer.enums.AbandonedVehicleState;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;
import com.seldavan.iparque.enforcer.helpers.StartStreetEnforcementHelper;
import com.seldavan.iparque.enforcer.repository.AbandonedVehiclesRepository;
import com.seldavan.sdk.iparque.models.vehicles.Abandoned;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;

public class StreetActivity extends EnforcementActivity implements
        StreetNumberingDialogListener, IAsyncTaskCallback, SearchView.OnQueryTextListener {

    /**
     * Comma-separated names passed as the last argument of the abandoned-vehicle query in
     * onDialogClick.
     */
    private static final String FILL_COLLECTIONS = "state,vehicle";

    /**
     * Route and witness are read once in onCreate from enforcement; goBack uses them to decide
     * where back leads.
     */
    private Witness _witness;
    private Route _route;
    /**
     * Created once by prepareStartStreetAlertDialog and reused for every tapped street, with only
     * its message changed.
     */
    private AlertDialog _startStreetDialog;
    private ListView _streetsListView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_street);

        // cambiar el paso de fiscalización
        enforcement.setStep(EnforcementStep.STREET);
        _witness = enforcement.getWitness();
        _route = enforcement.getRoute();

        // obtener las calles de la ruta seleccionada
        List<Street> streets = new ArrayList<Street>();
        // A route takes priority over the zone; with neither, the list stays empty.
        if (_route != null) {
            final RoutesDataSource routeDataSource = new RoutesDataSource(this.getApplicationContext());
            // Each data source is opened only for its single query and closed right after it.
            routeDataSource.open();
            streets = routeDataSource.getStreetsByRoute(_route.getId());
            routeDataSource.close();
        } else if (enforcement.getZone() != null) {
            // ir recorriendo las calles (sin ruta, por lo tanto por zona)
            final StreetsDataSource streetDataSource = new StreetsDataSource(this.getApplicationContext());
            streetDataSource.open();
            streets = streetDataSource.getByZone(enforcement.getZone().getId());
            streetDataSource.close();
        }

        // definir el adaptador y rellenar el ListView
        final ArrayAdapter<Street> adapter = new ArrayAdapter<Street>(this, R.layout.simple_list_item_1, streets);
        _streetsListView = this.findViewById(R.id.streets);
        _streetsListView.setAdapter(adapter);

        // Enables the ListView text filter driven by onQueryTextChange, which works through the
        // adapter's filter.
        _streetsListView.setTextFilterEnabled(true);

        _streetsListView.setOnItemClickListener((parent, view, position, id) -> {
            // obtener calle
            final Street street = (Street) _streetsListView.getItemAtPosition(position);
            enforcement.setStreet(street);

            // actualizar la ciudad y zona
            if (_route != null) {
                // Only with a route are the city and zone taken from the street; without a route
                // the streets were loaded from the zone already held in enforcement.
                final CitiesDataSource cityDataSource = new CitiesDataSource(this.getApplicationContext());
                enforcement.setCity(cityDataSource.getById(street.getCity()));

                final ZonesDataSource zoneDataSource = new ZonesDataSource(this.getApplicationContext());
                enforcement.setZone(zoneDataSource.getById(street.getZone()));
            }

            // The street name is wrapped in bold tags, inserted into the resource text and
            // rendered as HTML.
            _startStreetDialog.setMessage(Html.fromHtml(String.format(getResources().getString(R.string.start_street_message), "<b>" + street.getName() + "</b>")));
            _startStreetDialog.show();
        });

        // crear el cuadro de diálogo del alert
        prepareStartStreetAlertDialog();

        // With this extra set, the list tap is skipped and enforcement starts at once for the
        // street already held in enforcement.
        if (getIntent().getBooleanExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", false))
            startEnforcement();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.street_activity_menu, menu);
        // The search field is shown expanded, reports each text change to this activity and gets a
        // white hint and text colour.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.street_search));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search_streets));
        AutoCompleteTextView searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void goBack() {
        // The stored route count decides whether a route list exists to go back to.
        final RoutesDataSource routeDataSource = new RoutesDataSource(this.getApplicationContext());
        routeDataSource.open();
        final long routesCount = routeDataSource.numEntries();
        routeDataSource.close();

        // determinar dónde ir al dar hacia atrás
        Intent intent;
        // Example: with a selected route and 3 stored routes, back leads to RouteActivity; with 1
        // stored route the route list is skipped, so back goes to WitnessActivity if a witness is
        // set, and otherwise the step is reset and a records list opens. With no route, or with a
        // route but 0 stored routes, the parent activity intent is used.
        if (_route != null && routesCount > 1) {
            intent = new Intent(this, RouteActivity.class);
        } else if (_route != null && routesCount == 1 && _witness != null) {
            intent = new Intent(this, WitnessActivity.class);
        } else if (_route != null && routesCount == 1) {
            // se ha seleccionado la única ruta
            enforcement.setStep(EnforcementStep.NONE);

            if (sessionManager.getRoleType() == SupervisorRoleType.REMOVAL && sessionManager.getTowTruckTypeId() == 2)
                // usuario de remoción con grúa de tipo 2 -> abrir lista de remociones
                intent = new Intent(this, RemovalActivity.class);
            else
                intent = new Intent(this, IssuedRecordsActivity.class);
        } else {
            // no se ha seleccionado una ruta
            intent = NavUtils.getParentActivityIntent(this);
        }

        startActivity(intent);
        // Finishing removes this screen, so back from the next one does not return here.
        finish();
    }

    /**
     * Dialog positions are zero-based, so the first option gives numbering 1.
     */
    @Override
    public void onDialogClick(int position) {
        // asignar el número de calle
        enforcement.setStreetNumbering(position + 1);

        // comprobar si en esta calle hay coches abandonados
        new AbandonedVehiclesRepository()
                .getVehicles(
                        sessionManager.getEntity(),
                        Arrays.asList(
                                AbandonedVehicleState.FLAGGED.ordinal(),
                                AbandonedVehicleState.VALIDATED.ordinal(),
                                AbandonedVehicleState.REMOVAL_SCHEDULED.ordinal()),
                        enforcement.getStreet().getId(),
                        0,
                        FILL_COLLECTIONS)
                .subscribe(new Observer<PaginationResponse<Abandoned>>() {
                    // Nothing to do on completion; navigation happens in onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is handled like a street with no abandoned vehicles, and
                        // the normal street start runs.
                        Intent intent = StartStreetEnforcementHelper
                                .INSTANCE.startStreetEnforcement(
                                        settings,
                                        enforcement,
                                        StreetActivity.this,
                                        StreetActivity.this);

                        // When the helper returns null, no screen is opened and this activity
                        // stays open.
                        if (intent != null) {
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onNext(PaginationResponse<Abandoned> vehicleResponse) {
                        // A null or empty item list means no vehicle in the flagged, validated or
                        // removal-scheduled states is on this street.
                        if (vehicleResponse.getItems() == null || vehicleResponse.getItems().isEmpty()) {
                            // iniciar la fiscalización de la calle
                            Intent intent = StartStreetEnforcementHelper
                                    .INSTANCE.startStreetEnforcement(
                                            settings,
                                            enforcement,
                                            StreetActivity.this,
                                            StreetActivity.this);

                            if (intent != null) {
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            // mostrar los vehículos abandonados de la calle
                            Intent intent = new Intent(StreetActivity.this, AbandonedVehiclesActivity.class);
                            // The street id is sent as an extra; the street numbering is already
                            // set in enforcement at this point.
                            intent.putExtra("com.seldavan.iparque.enforcer.STREET_ID", enforcement.getStreet().getId());
                            startActivity(intent);
                            finish();
                        }
                    }
                });

    }

    /**
     * Receives the start-street id as text, which must parse as an int or Integer.parseInt throws.
     * The id is stored, the street start is recorded and the enforcement is saved before any
     * navigation.
     */
    @Override
    public void processResponse(String result) {
        // id del inicio de fiscalización de calle
        enforcement.setStartStreetId(Integer.parseInt(result));
        enforcement.startStreet();
        mEnforcementSharedPreferencesStorage.save(enforcement);

        // ir a la activity de infracciones en ruta
        final Intent infractionIntent = new Intent(this, InfractionActivity.class);
        // pedir seleccionar la situación inicial
        infractionIntent.putExtra("com.seldavan.iparque.enforcer.ENFORCEMENT_REMOVAL_SELECT_SITUATION", true);
        startActivity(infractionIntent);

        // LogService is started after the infraction screen is launched, and then this activity
        // finishes.
        startService(new Intent(this.getApplicationContext(), LogService.class));
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the filter on empty text brings back the full street list.
        if (TextUtils.isEmpty(newText)) {
            _streetsListView.clearTextFilter();
        } else {
            _streetsListView.setFilterText(newText);
        }
        return false;
    }

    /**
     * Built once in onCreate, before any tap can reach the list listener, which only sets the
     * message and shows the dialog.
     */
    private void prepareStartStreetAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.start_street);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            // comenzar la fiscalización
            startEnforcement();
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());

        _startStreetDialog = builder.create();
    }

    private void startEnforcement() {
        // no pedir el tipo de numeración según rol: bloqueo y remoción
        if (sessionManager.getRoleType() == SupervisorRoleType.BLOCK
                || sessionManager.getRoleType() == SupervisorRoleType.REMOVAL) {
            // These roles always use numbering 1, the same value as the dialog's first option, and
            // skip StreetNumberingDialog.
            enforcement.setStreetNumbering(1);
            Intent intent = StartStreetEnforcementHelper
                    .INSTANCE.startStreetEnforcement(
                            settings,
                            enforcement,
                            StreetActivity.this,
                            StreetActivity.this);

            if (intent != null) {
                startActivity(intent);
                finish();
            }
        } else {
            // Other roles choose the numbering in the dialog, which is built with this activity;
            // onDialogClick is this class's StreetNumberingDialogListener method and continues the
            // start from there.
            StreetNumberingDialog streetNumberingDialog = new StreetNumberingDialog(this);
            streetNumberingDialog.show(getSupportFragmentManager(), "numbering");
        }
    }
}
