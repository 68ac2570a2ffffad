/*
 * Lists the collections returned by the server, shows their count in the toolbar title and their
 * summed amount, and starts new collections either directly or from a scanned parking meter
 * barcode. onCreate starts CollectionsTask when a connection exists. Its reply reaches
 * processResponse, which separates an error reply, a no-records reply ("1") and XML parsed by
 * CollectionsXmlParser into a CollectionsAdapter. Tapping a row opens CollectionDetailsActivity
 * with that collection's id. Scans go through the ZXing IntentIntegrator and come back in
 * onActivityResult, where the scanned number is looked up in the local parking meter data.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.CollectionsAdapter;
import com.seldavan.iparque.enforcer.asynctasks.CollectionsTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICollectionsTaskCallback;
import com.seldavan.iparque.enforcer.data.Collection;
import com.seldavan.iparque.enforcer.data.ParkingMeter;
import com.seldavan.iparque.enforcer.datasources.ParkingMeterDataSource;
import com.seldavan.iparque.enforcer.xml.parsers.CollectionsXmlParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class CollectionsActivity extends BaseActivity implements ICollectionsTaskCallback {

    private ViewStub loadingStub;
    private ViewStub contentStub;
    private ListView collectionsListView;
    /**
     * Shows the total amount computed by the adapter after a successful parse.
     */
    private TextView collectionsAmountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collections);

        loadingStub = (ViewStub)findViewById(R.id.loading_stub);
        collectionsAmountTextView = (TextView)findViewById(R.id.textView_collections_amount);
        collectionsListView = (ListView)findViewById(R.id.collections);
        contentStub = (ViewStub)findViewById(R.id.content_stub);

        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        // With no connection, only the message is shown and no request is made.
        if(!connectionDetector.hasConnection()) {

            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView messageTextView = (TextView)findViewById(R.id.message);
            messageTextView.setText(getResources().getString(R.string.network_connection_not_available_message));
        }
        else {

            loadingStub.setLayoutResource(R.layout.loading);
            loadingStub.inflate();
            getCollections();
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
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.collections, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case R.id.read_parking_meter_barcode:

                // The title, message and buttons set here are for the prompt shown when no scanner
                // app is installed.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setTitleByID(R.string.install_barcode_scanner_title);
                intentIntegrator.setMessageByID(R.string.install_barcode_scanner_message);
                intentIntegrator.setButtonYesByID(R.string.yes);
                intentIntegrator.setButtonNoByID(R.string.no);
                intentIntegrator.initiateScan();
                return true;

            case R.id.new_collection:

                // No extra is passed, so CollectionActivity opens for a new collection without a
                // preset parking meter.
                Intent intent = new Intent(this, CollectionActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Any cancelled result returns silently, so backing out of the scanner shows no alert.
        if(resultCode == RESULT_CANCELED) {
            return;
        }

        // parseActivityResult gives null for results that are not scan results. That case shows
        // the invalid-read alert.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if(scanResult != null) {

            String parkingMeterNumber = scanResult.getContents();

            // Null or empty scan contents get the same invalid-read alert as a null result.
            if(parkingMeterNumber != null && !parkingMeterNumber.equals("")) {

                ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
                // The meter is looked up by its printed number. If found, its id is passed to
                // CollectionActivity; if not, the invalid-parking-meter alert is shown.
                ParkingMeter parkingMeter = parkingMeterDataSource.getByNumber(parkingMeterNumber);

                if(parkingMeter != null) {

                    Intent collectionActivityIntent = new Intent(this, CollectionActivity.class);
                    collectionActivityIntent.putExtra("com.seldavan.iparque.enforcer.PARKING_METER_ID", parkingMeter.getId());
                    startActivity(collectionActivityIntent);

                } else
                    AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.new_collection), getResources().getString(R.string.invalid_parking_meter), getResources().getString(R.string.ok));

            } else
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.new_collection), getResources().getString(R.string.invalid_read_parking_meter_barcode), getResources().getString(R.string.ok));

        } else
            AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.new_collection), getResources().getString(R.string.invalid_read_parking_meter_barcode), getResources().getString(R.string.ok));
    }

    @Override
    protected void goBack() {

        // Instead of navigating away, back opens the navigation drawer.
        openNavigationDrawer();
    }

    private void getCollections() {

        // This activity is both the context and the callback, so the reply comes back to
        // processResponse.
        CollectionsTask collectionsTask = new CollectionsTask(this, this);
        collectionsTask.execute();
    }

    @Override
    public void processResponse(String response) {

        // Loading is hidden first, so it disappears whichever branch below runs.
        loadingStub.setVisibility(View.GONE);

        if(response.equals("") || response.equals("0")) {

            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView messageTextView = (TextView)findViewById(R.id.message);
            messageTextView.setText(getResources().getString(R.string.request_error));
        }
        else if(response.equals("1")) {

            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView messageTextView = (TextView)findViewById(R.id.message);
            messageTextView.setText(getResources().getString(R.string.no_issued_records_message));
        }
        else {

            try {

                CollectionsXmlParser collectionsXmlParser = new CollectionsXmlParser();

                List collections = collectionsXmlParser.parse(new StringReader(response));

                // The adapter receives the parsed list and also supplies the total shown below.
                CollectionsAdapter collectionsAdapter = new CollectionsAdapter(this, collections);
                collectionsListView.setAdapter(collectionsAdapter);
                collectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped item is read back from the list by position and cast to
                        // Collection to get its id.
                        Collection collection = (Collection)collectionsListView.getItemAtPosition(position);

                        Intent intent = new Intent(CollectionsActivity.this, CollectionDetailsActivity.class);
                        intent.putExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", collection.getId());
                        startActivity(intent);
                    }
                });

                // The title gets the item count in parentheses. For example, three parsed
                // collections give the collections string followed by " (3)".
                getActionBarToolbar().setTitle(getResources().getString(R.string.collections) + " (" + collections.size() + ")");

                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                // The adapter's total is formatted in the device locale with a euro sign appended.
                collectionsAmountTextView.setText(numberFormat.format(collectionsAdapter.getAmount()) + " €");

            }
            catch (XmlPullParserException e) {

                // Malformed XML and read errors show the same request error as an empty reply.
                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();
                TextView messageTextView = (TextView)findViewById(R.id.message);
                messageTextView.setText(getResources().getString(R.string.request_error));
            }
            catch (IOException e) {

                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();
                TextView messageTextView = (TextView)findViewById(R.id.message);
                messageTextView.setText(getResources().getString(R.string.request_error));
            }
        }
    }

    @Override
    protected int getSelfNavigationDrawerItem() {

        // Tells BaseActivity which drawer item belongs to this screen.
        return R.id.collections;
    }
}
