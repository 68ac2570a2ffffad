/*
 * Lists the stored parking meter states plus a not-available entry. Picking one records it on the
 * enforcement and runs StartStreetTask with the current battery level. processResponse reads the
 * answer as the started street's id, marks the street as started and saves the enforcement to
 * shared-preferences storage. It then opens infraction selection and starts LogService.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.LogService;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.StartStreetTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IAsyncTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.StartStreetTaskDataAdapter;
import com.seldavan.iparque.enforcer.data.ParkingMeterState;
import com.seldavan.iparque.enforcer.datasources.ParkingMeterStateDataSource;

import java.util.List;

public class ParkingMeterStateActivity extends EnforcementActivity implements IAsyncTaskCallback {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_parking_meter_state);
        
        enforcement.setStep(EnforcementStep.PARKING_METER_STATE);

        final ListView infractionsListView = (ListView) findViewById(R.id.parking_meter_states);

        ParkingMeterStateDataSource parkingMeterStateDataSource = new ParkingMeterStateDataSource(this);

        List<ParkingMeterState> parkingMeterStateList = parkingMeterStateDataSource.getAll();

        // Extra "not available" entry with id 0
        ParkingMeterState notAvailableParkingMeterState = new ParkingMeterState(0, getResources().getString(R.string.not_available_abbreviation));

        // The not-available entry, with id 0, is appended after the stored states, so it is listed
        // last.
        parkingMeterStateList.add(notAvailableParkingMeterState);

        // ArrayAdapter shows each state through its toString text in a single-line row.
        ArrayAdapter<ParkingMeterState> arrayAdapter = new ArrayAdapter<ParkingMeterState>(
                this,
                R.layout.simple_list_item_1,
                parkingMeterStateList );

        infractionsListView.setAdapter(arrayAdapter);

        infractionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The item is fetched from the list by position, so it matches the row as
                // displayed, including the appended entry.
                final ParkingMeterState parkingMeterState = (ParkingMeterState) infractionsListView.getItemAtPosition(position);
                enforcement.setParkingMeterState(parkingMeterState);
                StartStreetTaskDataAdapter startStreetTaskDataAdapter = new StartStreetTaskDataAdapter(enforcement);
                // The battery level is set on the adapter after construction, so it is sent
                // alongside the enforcement data.
                startStreetTaskDataAdapter.setBatteryPercentage(Utils.getCurrentBatteryLevel(ParkingMeterStateActivity.this));
                new StartStreetTask(ParkingMeterStateActivity.this, startStreetTaskDataAdapter, ParkingMeterStateActivity.this).execute();
            }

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
        startActivity(new Intent(this, StreetActivity.class));
    }

    @Override
    public void processResponse(String response) {
        // The answer must be decimal integer text; Integer.parseInt throws otherwise.
        enforcement.setStartStreetId(Integer.parseInt(response));
        enforcement.startStreet();
        // Saved after startStreet, so the stored copy includes the start id and the started state.
        mEnforcementSharedPreferencesStorage.save(enforcement);
        // This activity is not finished here or in goBack, so it stays on the back stack.
        startActivity(new Intent(this, InfractionActivity.class));
        this.startService(new Intent(this, LogService.class));
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
