package com.seldavan.iparque.enforcer.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldavan.iparque.enforcer.R;

/**
 * Hosts the identify defendant flow (nav_identify_defendant): defendant data and documents, the
 * payment, the seized documents and the confirmation of the offence. The fragments read and keep
 * their data in the offence cache of the SessionManager, set the action bar's title and up
 * arrow, handle up themselves and show or hide the save and delete items of this screen's menu.
 */
public class IdentifyDefendantActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_defendant);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.identify_defendant, menu);
        return true;
    }
}
