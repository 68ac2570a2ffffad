/*
 * Zone step of an enforcement: lists the zones of the city already set on the enforcement, stores
 * the chosen zone and opens street selection. Going back picks the earlier step from the number of
 * cities stored locally and whether a witness was chosen.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.Zone;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.List;

public class ZoneActivity extends EnforcementActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        enforcement.setStep(EnforcementStep.ZONE);
        ZonesDataSource zonesDataSource = new ZonesDataSource(getApplicationContext());
        zonesDataSource.open();
        // Needs the enforcement's city to be set before this screen opens, since its id selects
        // the zones.
        List<Zone> zones = zonesDataSource.getByCity(enforcement.getCity().getId());
        zonesDataSource.close();
        ListAdapter adapter = new ArrayAdapter<Zone>(this, R.layout.simple_list_item_1, zones);
        final ListView listview = findViewById(R.id.zones);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
            Zone zone = (Zone)listview.getItemAtPosition(position);
            enforcement.setZone(zone);
            // The zone is set only on the in-memory enforcement here; unlike the witness step, it
            // is not saved to storage.
            Intent intent = new Intent(this, StreetActivity.class);
            startActivity(intent);
        });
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
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void goBack() {
        Intent intent;
        // The city count is read on every back press, so it reflects the current local data.
        CitiesDataSource citiesDataSource = new CitiesDataSource(getApplicationContext());
        citiesDataSource.open();
        long numCities = citiesDataSource.numEntries();
        citiesDataSource.close();

        // For example, three cities lead back to city selection; one city with a witness already
        // chosen leads to the witness step; one city with no witness, or no cities, leaves the
        // flow.
        if (numCities > 1)
            intent = new Intent(this, CityActivity.class);
        else if (numCities == 1 && enforcement.getWitness() != null)
            intent = new Intent(this, WitnessActivity.class);
        else {
            // Leaving the flow sets the step to NONE so later screens see no enforcement in
            // progress.
            enforcement.setStep(EnforcementStep.NONE);
            intent = new Intent(this, IssuedRecordsActivity.class);
            // As in the witness step, the REMOVAL role with tow truck type 2 goes to the removal
            // screen instead.
            if (sessionManager.getRoleType() == SupervisorRoleType.REMOVAL && sessionManager.getTowTruckTypeId() == 2)
                intent = new Intent(this, RemovalActivity.class);
        }

        startActivity(intent);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
