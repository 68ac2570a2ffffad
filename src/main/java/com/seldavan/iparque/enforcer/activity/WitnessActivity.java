/*
 * Witness step of an enforcement: lists the logged-in user's witnesses from the local database,
 * stores the chosen one on the shared enforcement and persists it, then goes on to street
 * selection or to chooseLocation. Going back resets the enforcement and leaves the flow.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.datasources.WitnessesDataSource;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.List;

public class WitnessActivity extends EnforcementActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_witness);
        // The step is recorded when the screen opens, before any choice is made.
        enforcement.setStep(EnforcementStep.WITNESS);
        WitnessesDataSource witnessesDataSource = new WitnessesDataSource(getApplicationContext());
        witnessesDataSource.open();
        // Only witnesses stored for the logged-in user are listed.
        List<Witness> witnesses = witnessesDataSource.getAll(sessionManager.getUser());
        witnessesDataSource.close();
        ListAdapter adapter = new ArrayAdapter<Witness>(this, R.layout.simple_list_item_1, witnesses);
        final ListView listview = findViewById(R.id.witnesses);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
            Witness witness = (Witness)listview.getItemAtPosition(position);
            enforcement.setWitness(witness);
            // Saved before moving on so the choice persists past this screen.
            mEnforcementSharedPreferencesStorage.save(enforcement);

            Intent intent = getIntent();
            // An intent without the flag counts as false, so chooseLocation decides the next
            // screen.
            if (intent.getBooleanExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", false))
                startActivity(new Intent(this, StreetActivity.class).putExtra("com.seldavan.iparque.enforcer.START_ENFORCEMENT", true));
            else
                chooseLocation();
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
    protected void goBack() {
        // Reset clears the enforcement in progress before leaving the flow.
        enforcement.reset();
        Intent intent = new Intent(this, IssuedRecordsActivity.class);
        // Only the REMOVAL role with tow truck type 2 returns to the removal screen; every other
        // user returns to the issued records list.
        if (sessionManager.getRoleType() == SupervisorRoleType.REMOVAL && sessionManager.getTowTruckTypeId() == 2)
            intent = new Intent(this, RemovalActivity.class);

        startActivity(intent);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }
}
