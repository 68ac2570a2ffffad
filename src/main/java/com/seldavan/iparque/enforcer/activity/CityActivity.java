/*
 * Lets the user choose a city at the CITY step of an enforcement. Cities are loaded from
 * CitiesDataSource once in onCreate and listed; tapping one stores it on the inherited enforcement
 * and opens ZoneActivity. goBack picks the previous screen from the session's role and tow truck
 * type and from whether a witness is recorded on the enforcement.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.List;

public class CityActivity extends EnforcementActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// The step is set before the list is built, so the enforcement is at CITY while this
		// screen is shown.
		enforcement.setStep(EnforcementStep.CITY);

	    CitiesDataSource citiesDataSource = new CitiesDataSource(
	    		getApplicationContext());
	    citiesDataSource.open();
	    List<City> cities = citiesDataSource.getAll();
	    citiesDataSource.close();
        // ArrayAdapter labels each row with the City's toString.
        ArrayAdapter<City> adapter = new ArrayAdapter<City>(
                CityActivity.this,
                R.layout.simple_list_item_1,
                cities);
		final ListView explorationsListView = (ListView) findViewById(R.id.explorations);
		explorationsListView.setAdapter(adapter);
        explorationsListView
                .setOnItemClickListener((parent, view, position, id) -> {

        	// getItemAtPosition returns the adapter's City for the tapped row.
        	City exploration = (City) explorationsListView.getItemAtPosition(position);
        	enforcement.setCity(exploration);
			Intent intent = new Intent(CityActivity.this, ZoneActivity.class);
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
		// IssuedRecordsActivity is the default; a removal role with tow truck type 2 goes to
		// RemovalActivity instead, and a recorded witness overrides both.
		Intent intent = new Intent(CityActivity.this, IssuedRecordsActivity.class);
		if(sessionManager.getRoleType()== SupervisorRoleType.REMOVAL && sessionManager.getTowTruckTypeId() == 2){
			intent = new Intent(CityActivity.this, RemovalActivity.class);
		}
		if(enforcement.getWitness() != null){
		    intent = new Intent(CityActivity.this, WitnessActivity.class);
		}else{
			// The step is reset to NONE only when leaving without a witness; going back to
			// WitnessActivity keeps the current step.
			enforcement.setStep(EnforcementStep.NONE);
		}
		startActivity(intent);
	}

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
