package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.seldavan.iparque.enforcer.EnforcementFlow;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.adapters.InfractionTypesSpinnerAdapter;
import com.seldavan.iparque.enforcer.adapters.InfractionsAdapter;
import com.seldavan.iparque.enforcer.asynctasks.CompleteStreetTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CompleteStreetTaskDataAdapter;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.InfractionType;
import com.seldavan.iparque.enforcer.datasources.InfractionTypesDataSource;
import com.seldavan.iparque.enforcer.datasources.InfractionsDataSource;

import java.util.List;

/**
 * Hub of a started street: shows the current spot and the situations (infractions and
 * occupations) the supervisor may register in the zone, filtered by type and by name. Choosing one
 * leads to the next step of its flow; every flow comes back here for the next spot. The street
 * can be completed from here at any time.
 */
public class InfractionActivity extends EnforcementActivity implements IAsyncTaskCallback, SearchView.OnQueryTextListener {

    private ListView infractionsListView;
    private InfractionsAdapter infractionsAdapter;
    private AlertDialog completeStreetDialog;
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_infraction);

        enforcement.setStep(EnforcementStep.INFRACTION);

        if (!enforcement.isValid()) {
            recoverEnforcement();
            return;
        }

        ((TextView) findViewById(R.id.textView_street)).setText(enforcement.getStreet().getName());
        ((TextView) findViewById(R.id.textView_street_numbering)).setText(enforcement.getStreetNumberingLabel());

        prepareCompleteStreetAlertDialog();

        // The types linked to this supervisor in the zone. The leading id 0 lists every
        // infraction, which is also what the list starts with.
        InfractionTypesDataSource infractionTypesDataSource = new InfractionTypesDataSource(this);
        infractionTypesDataSource.open();
        List<InfractionType> infractionTypes = infractionTypesDataSource.getAll(sessionManager.getRoleType(),
                sessionManager.getUser(), enforcement.getZone().getId(), sessionManager.getTowTruckTypeId());
        infractionTypesDataSource.close();
        infractionTypes.add(0, new InfractionType(0, getResources().getString(R.string.all_infraction_types)));

        infractionsAdapter = new InfractionsAdapter(this, R.layout.simple_list_item_1, getInfractions(0));
        infractionsListView = findViewById(R.id.infractions);
        infractionsListView.setAdapter(infractionsAdapter);
        infractionsListView.setOnItemClickListener((parent, view, position, id) ->
                selectInfraction(infractionsAdapter.getItem(position)));

        final Spinner infractionTypesSpinner = findViewById(R.id.infraction_types);
        infractionTypesSpinner.setAdapter(new InfractionTypesSpinnerAdapter(this, R.layout.simple_spinner_item,
                android.R.id.text1, infractionTypes));
        infractionTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // updateInfractions clears the name filter, so the typed text is applied again.
                infractionsAdapter.updateInfractions(getInfractions(((InfractionType) parent.getItemAtPosition(position)).getId()));
                infractionsAdapter.filter(query);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A street that was just started asks for its first situation: the type choice opens by
        // itself. Posted so that it opens once the window is shown.
        if (savedInstanceState == null && getIntent().getBooleanExtra("com.seldavan.iparque.enforcer.ENFORCEMENT_REMOVAL_SELECT_SITUATION", false)) {
            infractionTypesSpinner.post(infractionTypesSpinner::performClick);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search is offered only when onCreate got as far as the list.
        if (infractionsAdapter != null) {
            getMenuInflater().inflate(R.menu.street_infractions_activity_menu, menu);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.infraction_search));
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint(getResources().getString(R.string.menu_search));
            SearchView.SearchAutoComplete textView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            textView.setHintTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        query = newText;
        infractionsAdapter.filter(newText);
        return false;
    }

    /**
     * Infractions the supervisor may register in the zone, of the given type, 0 for every type.
     */
    private List<Infraction> getInfractions(int infractionTypeId) {
        InfractionsDataSource infractionsDataSource = new InfractionsDataSource(this);
        infractionsDataSource.open();
        List<Infraction> infractions = infractionsDataSource.getAll(sessionManager.getRoleType(), infractionTypeId,
                sessionManager.getUser(), enforcement.getZone().getId(), sessionManager.getTowTruckTypeId());
        infractionsDataSource.close();
        return infractions;
    }

    /**
     * An occupation (no notice) goes to its pictures when they are required, otherwise to its
     * data. An infraction goes to the plate: read by the camera in the automatic reading mode
     * (after its introduction, shown once), otherwise typed with the vehicle data.
     */
    private void selectInfraction(Infraction infraction) {
        enforcement.setInfraction(infraction);

        Intent intent;
        if (infraction.getBooleanInfraction() == 0) {
            enforcement.setFlow(EnforcementFlow.REGISTER_OCCUPATION);
            if (infraction.getPicturesRequired() && Utils.pictureCaptureIsSupported(this)) {
                intent = new Intent(this, PicturesActivity.class);
            } else {
                intent = new Intent(this, OccupationDataActivity.class);
            }
        } else {
            enforcement.setFlow(EnforcementFlow.ISSUE_INFRACTION);
            if (settings.isALPRIntegrationActive() && sessionManager.isLicencePlateReadingModeAuto()) {
                if (sessionManager.canShowLicencePlateCameraReadingInfo()) {
                    sessionManager.setShowLicencePlateCameraReadingInfo(false);
                    intent = new Intent(this, LicencePlateCameraInfoActivity.class);
                } else {
                    intent = new Intent(this, LicencePlateCameraReaderActivity.class);
                }
            } else {
                intent = new Intent(this, InfractionAndVehicleDataActivity.class);
            }
        }

        startActivity(intent);
        finish();
    }

    private void prepareCompleteStreetAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.complete_street);
        builder.setMessage(Html.fromHtml(String.format(getResources().getString(R.string.complete_street_message), "<b>" + enforcement.getStreet().getName() + "</b>")));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            // Success continues in processResponse.
            new CompleteStreetTask(this, new CompleteStreetTaskDataAdapter(enforcement), this).execute();
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        completeStreetDialog = builder.create();
    }

    public void completeStreet(View v) {
        completeStreetDialog.show();
    }

    /**
     * The street is complete: the next one is chosen.
     */
    @Override
    public void processResponse(String result) {
        enforcement.resetStreet();
        startActivity(new Intent(this, StreetActivity.class));
        finish();
    }

    /**
     * The street stays started until it is completed, so back does not leave it: it opens the
     * drawer, from which the enforcement comes back to this screen.
     */
    @Override
    protected void goBack() {
        openNavigationDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
