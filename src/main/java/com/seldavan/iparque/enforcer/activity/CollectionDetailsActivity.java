/*
 * Shows one collection fetched from the server by its id and lets the user edit or delete it.
 * onCreate reads the id from the launching intent and, when a connection exists, shows the loading
 * layout, builds the delete dialog and starts CollectionDetailsTask. The task's reply arrives in
 * processResponse(String), which parses the XML, resolves the parking meter, street, zone and city
 * names from local data sources, and fills the details table, hiding rows whose values are empty
 * or zero. Confirming the dialog starts DeleteCollectionTask, whose reply arrives in
 * processResponse() and opens the collections list. contentStub is inflated by just one branch per
 * run, since a ViewStub can only be inflated once.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.asynctasks.CollectionDetailsTask;
import com.seldavan.iparque.enforcer.asynctasks.DeleteCollectionTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICollectionDetailsTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IDeleteCollectionTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CollectionDetailsTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.DeleteCollectionTaskData;
import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.data.Collection;
import com.seldavan.iparque.enforcer.data.ParkingMeter;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.Zone;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.ParkingMeterDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;
import com.seldavan.iparque.enforcer.xml.parsers.CollectionDetailsXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class CollectionDetailsActivity extends AppCompatActivity implements ICollectionDetailsTaskCallback, IDeleteCollectionTaskCallback {

    /**
     * Read only in onCreateOptionsMenu, to decide whether the edit and delete items are visible.
     */
    private Settings settings;
    /**
     * Taken from the intent extra, so a missing extra gives 0. The id is used for the title, the
     * edit intent and both server tasks.
     */
    private int collectionId;
    /**
     * Holds the loading layout; it is hidden once a reply has been handled.
     */
    private ViewStub loadingStub;
    /**
     * Filled with either the message layout or the details layout, never both.
     */
    private ViewStub contentStub;
    /**
     * Stays null when there was no connection in onCreate, which is why the delete menu item
     * checks it first.
     */
    private AlertDialog deleteConfirmationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = new Settings(this);

        loadingStub = (ViewStub)findViewById(R.id.loading_stub);
        contentStub = (ViewStub)findViewById(R.id.content_stub);

        Intent intent = getIntent();
        // With no extra the id is 0, and that 0 still appears in the title.
        collectionId = intent.getIntExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", 0);
        getSupportActionBar().setTitle(getResources().getString(R.string.collection_number) + " " + collectionId);

        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        // With no connection, only the message is shown. No task is started and the delete dialog
        // is never built.
        if(!connectionDetector.hasConnection()) {

            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView messageTextView = (TextView)findViewById(R.id.message);
            messageTextView.setText(getResources().getString(R.string.network_connection_not_available_message));
        }
        else {

            loadingStub.setLayoutResource(R.layout.loading);
            loadingStub.inflate();
            // The dialog is built before the request, so it is ready whenever the delete item is
            // tapped.
            prepareDeleteConfirmationDialog();
            getCollection();
        }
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
    public void onBackPressed() {
        // Back goes through goBack, so the parent activity is started explicitly rather than just
        // popping this one.
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.collection_details, menu);

        // Each item is hidden separately, based on its own permission flag in Settings.
        if(!settings.canEditCollection()) {
            MenuItem editCollectionMenuItem = menu.findItem(R.id.edit_collection);
            editCollectionMenuItem.setVisible(false);
        }

        if(!settings.canDeleteCollection()) {
            MenuItem deleteCollectionMenuItem = menu.findItem(R.id.delete_collection);
            deleteCollectionMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        switch(item.getItemId()) {

            case android.R.id.home:

                goBack();
                return true;

            case R.id.edit_collection:

                // Editing reuses the same extra key, so CollectionActivity receives this
                // collection's id.
                Intent intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", collectionId);
                startActivity(intent);
                return true;

            case R.id.delete_collection:

                // The dialog is only prepared when a connection was available
                if(deleteConfirmationDialog != null)
                    deleteConfirmationDialog.show();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    private void goBack() {

        // Starts the parent activity and finishes this one.
        startActivity(NavUtils.getParentActivityIntent(this));
        finish();
    }

    private void getCollection() {

        // The task gets the id through its data object. It reports back through
        // processResponse(String) on this activity, which is passed as the callback.
        CollectionDetailsTaskData taskData = new CollectionDetailsTaskData();
        taskData.setId(collectionId);

        CollectionDetailsTask collectionDetailsTask = new CollectionDetailsTask(this, taskData, this);
        collectionDetailsTask.execute();
    }

    @Override
    public void processResponse(String response) {

        // An empty reply or "0" counts as a failed request, so an error message replaces the
        // loading view.
        if(response.equals("") || response.equals("0")) {

            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView messageTextView = (TextView)findViewById(R.id.message);
            messageTextView.setText(getResources().getString(R.string.request_error));
            loadingStub.setVisibility(View.GONE);

        }
        else {

            try {

                CollectionDetailsXmlParser collectionDetailsXmlParser = new CollectionDetailsXmlParser();
                // Parsing happens before the stub is inflated, so if the XML fails, the catch
                // blocks can still inflate the message layout.
                Collection collection = collectionDetailsXmlParser.parse(new StringReader(response));

                // The row views only exist after this inflate, so every findViewById below depends
                // on it.
                contentStub.setLayoutResource(R.layout.collection_details);
                contentStub.inflate();

                int parkingMeterId = collection.getParkingMeterId();
                ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
                ParkingMeter parkingMeter = parkingMeterDataSource.getById(parkingMeterId);

                // Each name starts empty, so any lookup that fails leaves it empty and its row is
                // later hidden.
                String parkingMeterNumber = "";
                String streetName = "";
                String zoneName = "";
                String cityName = "";

                // Names are resolved as a chain: parking meter, then its street, then the street's
                // zone and city. Each step runs only if the previous record was found.
                if(parkingMeter != null) {

                    parkingMeterNumber = parkingMeter.getNumber();

                    StreetsDataSource streetsDataSource = new StreetsDataSource(this);
                    streetsDataSource.open();
                    Street street = streetsDataSource.getById(parkingMeter.getStreetId());
                    streetsDataSource.close();

                    if(street != null) {

                        streetName = street.getName();

                        ZonesDataSource zonesDataSource = new ZonesDataSource(this);
                        Zone zone = zonesDataSource.getById(street.getZone());
                        if(zone != null) {
                            zoneName = zone.getName();
                        }

                        CitiesDataSource citiesDataSource = new CitiesDataSource(this);
                        citiesDataSource.open();
                        long numberRecordsCities = citiesDataSource.numEntries();
                        citiesDataSource.close();

                        // The city is shown only when more than one city is stored. For example,
                        // numEntries returning 1 leaves cityName empty, and city_row is hidden.
                        if(numberRecordsCities > 1) {
                            City city = citiesDataSource.getById(street.getCity());
                            if(city != null) {
                                cityName = city.getName();
                            }
                        }
                    }
                }

                double amount = collection.getAmount();
                int collectAmount = collection.getCollect();
                Date date = collection.getDate();
                int totalTickets = collection.getTotalTickets();
                int totalTime = collection.getTotalTime();
                String observations = collection.getObservations();

                // Each row shows its value only if the value is non-empty or non-zero. Otherwise
                // the whole TableRow is set to GONE.
                if(cityName != null && !cityName.equals(""))
                    ((TextView)findViewById(R.id.city)).setText(cityName);
                else
                    ((TableRow)findViewById(R.id.city_row)).setVisibility(View.GONE);

                if(zoneName != null && !zoneName.equals(""))
                    ((TextView)findViewById(R.id.zone)).setText(zoneName);
                else
                    ((TableRow)findViewById(R.id.zone_row)).setVisibility(View.GONE);

                if(streetName != null && !streetName.equals(""))
                    ((TextView)findViewById(R.id.street)).setText(streetName);
                else
                    ((TableRow)findViewById(R.id.street_row)).setVisibility(View.GONE);

                if(parkingMeterNumber != null && !parkingMeterNumber.equals(""))
                    ((TextView)findViewById(R.id.parking_meter)).setText(parkingMeterNumber);
                else
                    ((TableRow)findViewById(R.id.parking_meter_row)).setVisibility(View.GONE);

                if(amount != 0) {

                    // Uses the device locale plus a euro sign. For example, 12.5 shows as "12.5 €"
                    // in an English locale and "12,5 €" in a Spanish one.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                    String amountText = numberFormat.format(amount) + " €";
                    ((TextView)findViewById(R.id.amount)).setText(amountText);
                }
                else
                    ((TableRow)findViewById(R.id.amount_row)).setVisibility(View.GONE);

                if(collectAmount != 0)
                    ((TextView)findViewById(R.id.collect)).setText(collectAmount + "");
                else
                    ((TableRow)findViewById(R.id.collect_row)).setVisibility(View.GONE);

                // A date that cannot be formatted hides its row instead of breaking the rest of
                // the screen.
                if(date != null) {

                    try {

                        ((TextView)findViewById(R.id.date)).setText(DateFormatter.FORMAT_USER_FRIENDLY.format(date));

                    } catch(Exception e) {
                        ((TableRow)findViewById(R.id.date_row)).setVisibility(View.GONE);
                    }
                }
                else
                    ((TableRow)findViewById(R.id.date_row)).setVisibility(View.GONE);

                if(totalTickets != 0)
                    ((TextView)findViewById(R.id.total_tickets)).setText(totalTickets + "");
                else
                    ((TableRow)findViewById(R.id.total_tickets_row)).setVisibility(View.GONE);

                if(totalTime != 0)
                    ((TextView)findViewById(R.id.total_time)).setText(totalTime + " " + getResources().getString(R.string.minutes));
                else
                    ((TableRow)findViewById(R.id.total_time_row)).setVisibility(View.GONE);

                if(observations != null && !observations.equals(""))
                    ((TextView)findViewById(R.id.observations)).setText(observations);
                else
                    ((TableRow)findViewById(R.id.observations_row)).setVisibility(View.GONE);

                // Loading is hidden only after every row has been set.
                loadingStub.setVisibility(View.GONE);
            }
            catch (XmlPullParserException e) {

                // Malformed XML and read errors show the same request error as an empty reply.
                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();
                TextView messageTextView = (TextView)findViewById(R.id.message);
                messageTextView.setText(getResources().getString(R.string.request_error));
                loadingStub.setVisibility(View.GONE);
            }
            catch (IOException e) {

                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();
                TextView messageTextView = (TextView)findViewById(R.id.message);
                messageTextView.setText(getResources().getString(R.string.request_error));
                loadingStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the dialog once. It is only shown later, from the delete menu item.
     */
    private void prepareDeleteConfirmationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.delete_collection_message)
                .setTitle(R.string.delete_collection);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int id) {

                // The dialog is dismissed before the delete task starts.
                dialogInterface.dismiss();

                DeleteCollectionTaskData taskData = new DeleteCollectionTaskData();
                taskData.setId(collectionId);

                // This activity is both the context and the callback, so processResponse() runs
                // when the deletion completes.
                DeleteCollectionTask deleteCollectionTask = new DeleteCollectionTask(CollectionDetailsActivity.this, taskData, CollectionDetailsActivity.this);
                deleteCollectionTask.execute();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int id) {

                // Cancelling only closes the dialog and sends nothing.
                dialogInterface.dismiss();
            }
        });

        deleteConfirmationDialog = builder.create();
    }

    @Override
    public void processResponse() {

        // The delete reply carries no data. It simply opens the collections list, which loads its
        // own data again in onCreate.
        startActivity(new Intent(this, CollectionsActivity.class));
    }
}
