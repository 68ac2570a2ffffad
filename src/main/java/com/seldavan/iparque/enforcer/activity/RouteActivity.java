/*
 * Lets the agent pick a route for the current enforcement from all routes in RoutesDataSource,
 * then opens street selection. The data source is opened, read and closed within onCreate, and the
 * list shows each Route through ArrayAdapter, whose rows use the object's toString. Back goes to
 * the witness screen when a witness is set; otherwise it resets the step and goes to issued
 * records or the removal screen.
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
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.datasources.RoutesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.List;

public class RouteActivity extends EnforcementActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        enforcement.setStep(EnforcementStep.ROUTE);

        RoutesDataSource routesDataSource = new RoutesDataSource(this.getApplicationContext());
        routesDataSource.open();

        List<Route> routes = routesDataSource.getAll();

        routesDataSource.close();

        ArrayAdapter<Route> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_1, routes);

        final ListView listView = this.findViewById(R.id.routes);
        listView.setAdapter(adapter);
        // The chosen route is stored on the enforcement before StreetActivity starts. This
        // activity is not finished, so it stays in the back stack.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Route route = (Route)listView.getItemAtPosition(position);
            enforcement.setRoute(route);
            Intent intent = new Intent(RouteActivity.this, StreetActivity.class);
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
        // With a witness recorded, back returns to the witness screen and the step is left as is.
        if(this.enforcement.getWitness() != null) {
            intent = new Intent(this, WitnessActivity.class);
        }
        else {
            this.enforcement.setStep(EnforcementStep.NONE);
            intent = new Intent(this, IssuedRecordsActivity.class);

            // check if it is removal role
            if(this.sessionManager.getRoleType() == SupervisorRoleType.REMOVAL && this.sessionManager.getTowTruckTypeId() == 2) {
                intent = new Intent(this, RemovalActivity.class);
            }
        }

        startActivity(intent);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
