/*
 * Lets an enforcer record a new cash collection from a parking meter, or edit an existing one
 * fetched from the server, then sends it with SaveCollectionTask. A collection id above zero in
 * the launching intent selects edit mode: CollectionDetailsTask fetches XML,
 * processResponse(String) parses it and fills the form. In new mode the form is filled at once.
 * initializeView builds the city, zone, street and parking meter spinners from local data sources,
 * and onItemSelected keeps them in step. The meter number comes from the meter spinner, a barcode
 * scan or typing, and save reads it from parkingMeterEditText.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.ConnectionDetector;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.asynctasks.CollectionDetailsTask;
import com.seldavan.iparque.enforcer.asynctasks.SaveCollectionTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICollectionDetailsTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ISaveCollectionTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CollectionDetailsTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.SaveCollectionTaskData;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CollectionActivity extends AppCompatActivity implements ICollectionDetailsTaskCallback, ISaveCollectionTaskCallback, AdapterView.OnItemSelectedListener {

    /**
     * Decides whether the total tickets, total time and observations rows are shown; save still
     * reads those fields when they are hidden.
     */
    private Settings settings;

    /**
     * Each stub can be inflated only once, so every path through onCreate and
     * processResponse(String) inflates contentStub exactly once. loadingStub is inflated only in
     * edit mode with a connection.
     */
    private ViewStub loadingStub;
    private ViewStub contentStub;

    /**
     * Zero, the intent default, means a new collection; above zero means edit mode. It is sent as
     * the id on save, and it picks where goBack and processResponse() go.
     */
    private int collectionId;

    /**
     * Holds the meter number that save submits. It is filled by hand, by a barcode lookup, or from
     * the meter spinner, and it is hidden while that spinner is in use.
     */
    private EditText parkingMeterEditText;
    private EditText collectEditText;
    private EditText amountEditText;
    private EditText totalTicketsEditText;
    private EditText totalTimeEditText;
    private EditText observationsEditText;

    private TextView citiesLabel;
    private Spinner citiesSpinner;
    private Spinner zonesSpinner;
    private Spinner streetsSpinner;
    private Spinner parkingMetersSpinner;
    private TextView totalTicketsTextView;
    private TextView totalTimeTextView;
    private TextView observationsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.settings = new Settings(this);

        this.loadingStub = (ViewStub)this.findViewById(R.id.loading_stub);
        this.contentStub = (ViewStub)this.findViewById(R.id.content_stub);

        Intent intent = this.getIntent();
        // With both extras missing, the ids are 0 and the form opens empty in new mode.
        this.collectionId = intent.getIntExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", 0);
        int parkingMeterId = intent.getIntExtra("com.seldavan.iparque.enforcer.PARKING_METER_ID", 0);
        if(this.collectionId > 0){
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.edit_collection));
            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            // Editing needs the server, so without a connection only a message is shown and the
            // form is never inflated.
            if(!connectionDetector.hasConnection()){
                this.contentStub.setLayoutResource(R.layout.message);
                this.contentStub.inflate();
                TextView textView = (TextView)this.findViewById(R.id.message);
                textView.setText(this.getResources().getString(R.string.network_connection_not_available_message));
                return;
            }
            this.loadingStub.setLayoutResource(R.layout.loading);
            this.loadingStub.inflate();
            // The form is inflated later, when the task's result reaches processResponse(String).
            this.getCollection();
        }
        else{
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.new_collection));

            // In new mode the form must be inflated before initializeView, because that method
            // finds its views by id within it.
            this.contentStub.setLayoutResource(R.layout.collection_data);
            this.contentStub.inflate();
            if(parkingMeterId > 0){
                // A meter id alone is enough for initializeView to resolve street, zone and city
                // and preselect them. The other values are zero, so those fields stay blank.
                this.initializeView(new Collection(0, parkingMeterId, 0, 0, null, 0, 0, ""));
            }
            else{
                this.initializeView(null);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        this.goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.collection, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.goBack();
                return true;
            // Starts an external barcode scanner through the ZXing integration; its result comes
            // back in onActivityResult. The dialog strings are used when no scanner app is
            // installed.
            case R.id.read_parking_meter_barcode:
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setTitleByID(R.string.install_barcode_scanner_title);
                intentIntegrator.setMessageByID(R.string.install_barcode_scanner_message);
                intentIntegrator.setButtonYesByID(R.string.yes);
                intentIntegrator.setButtonNoByID(R.string.no);
                intentIntegrator.initiateScan();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled scan returns quietly, before any "invalid read" alert can show.
        if (resultCode == RESULT_CANCELED) return;
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String contents = scanResult.getContents();
            if (contents != null && !contents.equals("")) {
                ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
                // The scanned text is matched against meter numbers in local data, not ids.
                ParkingMeter parkingMeter = parkingMeterDataSource.getByNumber(contents);
                if(parkingMeter != null){
                    // Rebuilding the view keeps text the user already typed in amount or collect,
                    // because initializeView only sets fields whose values are nonzero, and all
                    // are zero here. The current collectionId is kept, so a scan in edit mode
                    // still updates the same collection.
                    this.initializeView(new Collection(this.collectionId, parkingMeter.getId(), 0, 0, null, 0, 0, ""));
                }
                else{
                    AlertDialogManager.showAlertDialog(this, this.getResources().getString(R.string.new_collection), this.getResources().getString(R.string.invalid_parking_meter), this.getResources().getString(R.string.ok));
                }
            }
            else {
                AlertDialogManager.showAlertDialog(this, this.getResources().getString(R.string.new_collection), this.getResources().getString(R.string.invalid_read_parking_meter_barcode), this.getResources().getString(R.string.ok));
            }
        }
        else {
            AlertDialogManager.showAlertDialog(this, this.getResources().getString(R.string.new_collection), this.getResources().getString(R.string.invalid_read_parking_meter_barcode), this.getResources().getString(R.string.ok));
        }
    }

    /**
     * Fills the form from a collection, or leaves it empty when given null. It derives the whole
     * street, zone and city chain from the collection's meter id and loads each spinner's list
     * from that. Views are looked up only once and then cached, so this can run again after a
     * barcode scan. It must run after collection_data has been inflated, or the lookups return
     * null.
     */
    private void initializeView(Collection collection) {
        if (this.citiesLabel == null) {
            this.citiesLabel = (TextView) this.findViewById(R.id.cities_label);
        }
        if (this.citiesSpinner == null) {
            this.citiesSpinner = (Spinner) this.findViewById(R.id.cities);
        }
        if (this.zonesSpinner == null) {
            this.zonesSpinner = (Spinner) this.findViewById(R.id.zones);
        }
        if (this.streetsSpinner == null) {
            this.streetsSpinner = (Spinner) this.findViewById(R.id.streets);
        }
        if (this.parkingMetersSpinner == null) {
            this.parkingMetersSpinner = (Spinner) this.findViewById(R.id.parking_meters);
        }
        if (this.parkingMeterEditText == null) {
            this.parkingMeterEditText = (EditText) this.findViewById(R.id.parking_meter);
        }
        if (this.collectEditText == null) {
            this.collectEditText = (EditText) this.findViewById(R.id.collect);
        }
        if (this.amountEditText == null) {
            this.amountEditText = (EditText) this.findViewById(R.id.amount);
        }
        if (this.totalTicketsTextView == null) {
            this.totalTicketsTextView = (TextView) this.findViewById(R.id.total_tickets_label);
        }
        if (this.totalTicketsEditText == null) {
            this.totalTicketsEditText = (EditText) this.findViewById(R.id.total_tickets);
        }
        if (this.totalTimeTextView == null) {
            this.totalTimeTextView = (TextView) this.findViewById(R.id.total_time_label);
        }
        if (this.totalTimeEditText == null) {
            this.totalTimeEditText = (EditText) this.findViewById(R.id.total_time);
        }
        if (this.observationsTextView == null) {
            this.observationsTextView = (TextView) this.findViewById(R.id.observations_label);
        }
        if (this.observationsEditText == null) {
            this.observationsEditText = (EditText) this.findViewById(R.id.observations);
        }

        // Listeners are detached while adapters and selections are rebuilt, then reattached at the
        // end, so onItemSelected is not driven by this setup.
        this.citiesSpinner.setOnItemSelectedListener(null);
        this.zonesSpinner.setOnItemSelectedListener(null);
        this.streetsSpinner.setOnItemSelectedListener(null);
        this.parkingMetersSpinner.setOnItemSelectedListener(null);
        if (!this.settings.isCollectionTotalTicketsRequired()) {
            this.totalTicketsTextView.setVisibility(View.GONE);
            this.totalTicketsEditText.setVisibility(View.GONE);
        }
        if (!this.settings.isCollectionTotalTimeRequired()) {
            this.totalTimeTextView.setVisibility(View.GONE);
            this.totalTimeEditText.setVisibility(View.GONE);
        }
        if (!this.settings.isCollectionObservationsRequired()) {
            this.observationsTextView.setVisibility(View.GONE);
            this.observationsEditText.setVisibility(View.GONE);
        }

        ParkingMeter parkingMeter = null;
        Zone zone = null;
        Street street = null;
        City city = null;

        double amount = 0;
        int collect = 0;
        int totalTickets = 0;
        int totalTime = 0;
        String observations = "";
        // The meter comes first, because the street is found from it, and the zone and city are
        // found from the street. If any link is missing, the levels below it stay null and those
        // spinners stay unselected.
        if (collection != null) {
            ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
            parkingMeter = parkingMeterDataSource.getById(collection.getParkingMeterId());
            if (parkingMeter != null) {
                StreetsDataSource streetsDataSource = new StreetsDataSource(this);
                streetsDataSource.open();
                street = streetsDataSource.getById(parkingMeter.getStreetId());
                streetsDataSource.close();
                if (street != null) {
                    ZonesDataSource zonesDataSource = new ZonesDataSource(this);
                    zone = zonesDataSource.getById(street.getZone());
                    CitiesDataSource citiesDataSource = new CitiesDataSource(this);
                    city = citiesDataSource.getById(street.getCity());
                }
            }

            amount = collection.getAmount();
            collect = collection.getCollect();
            totalTickets = collection.getTotalTickets();
            totalTime = collection.getTotalTime();
            observations = collection.getObservations();
        }

        List<City> cities = new ArrayList<City>();
        List<Zone> zones = new ArrayList<Zone>();
        List<Street> streets = new ArrayList<Street>();
        List<ParkingMeter> parkingMeters = new ArrayList<ParkingMeter>();

        // Lower levels stay disabled until a parent value is known. The blocks below enable each
        // one in turn.
        this.zonesSpinner.setEnabled(false);
        this.streetsSpinner.setEnabled(false);
        this.parkingMetersSpinner.setEnabled(false);

        CitiesDataSource citiesDataSource = new CitiesDataSource(this);
        citiesDataSource.open();
        cities = citiesDataSource.getAll();
        int countCities = cities.size();
        citiesDataSource.close();
        // With two or more cities, a blank City("", "") at index 0 serves as the no-choice entry.
        // With one city it is chosen automatically and the city row is hidden. For example, a
        // single stored city gives countCities 1, so city becomes cities.get(0), and its zones
        // load even for an empty form.
        if (countCities > 1) {
            cities.add(0, new City("", ""));
            ArrayAdapter<City> citiesSpinnerArrayAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, cities);
            citiesSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.citiesSpinner.setAdapter(citiesSpinnerArrayAdapter);
        } else {
            if (city == null && countCities > 0) {
                city = cities.get(0);
            }
            this.citiesLabel.setVisibility(View.GONE);
            this.citiesSpinner.setVisibility(View.GONE);
        }

        if (city != null) {
            // The selection index is looked up with indexOf, so it depends on the model's equals.
            // In the multi-city case, index 0 is the blank entry, so the real cities shift up by
            // one.
            this.citiesSpinner.setSelection(cities.indexOf(city), false);

            this.zonesSpinner.setEnabled(true);
            ZonesDataSource zonesDataSource = new ZonesDataSource(this);
            zonesDataSource.open();
            zones = zonesDataSource.getByCity(city.getId());
            zonesDataSource.close();
            // Each lower list gets a placeholder with id 0 at index 0. onItemSelected treats an id
            // of 0 as "nothing chosen".
            zones.add(0, new Zone(0, "", "", 0));
            ArrayAdapter<Zone> zonesSpinnerArrayAdapter = new ArrayAdapter<Zone>(this, android.R.layout.simple_spinner_item, zones);
            zonesSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.zonesSpinner.setAdapter(zonesSpinnerArrayAdapter);
        }

        if (zone != null) {
            this.zonesSpinner.setSelection(zones.indexOf(zone), false);

            this.streetsSpinner.setEnabled(true);

            StreetsDataSource streetsDataSource = new StreetsDataSource(this);
            streetsDataSource.open();
            streets = streetsDataSource.getByZone(zone.getId());
            streetsDataSource.close();
            streets.add(0, new Street(0, "", 0, "", 0, 0));
            ArrayAdapter<Street> streetsSpinnerArrayAdapter = new ArrayAdapter<Street>(this, android.R.layout.simple_spinner_item, streets);
            streetsSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.streetsSpinner.setAdapter(streetsSpinnerArrayAdapter);
        }

        // A known street switches meter entry from free text to the spinner of that street's
        // meters. With no street, only the text field is left for the meter.
        if (street != null) {
            this.streetsSpinner.setSelection(streets.indexOf(street), false);

            this.parkingMetersSpinner.setEnabled(true);
            this.parkingMetersSpinner.setVisibility(View.VISIBLE);
            this.parkingMeterEditText.setVisibility(View.GONE);

            ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
            parkingMeters = parkingMeterDataSource.getByStreet(street.getId());
            parkingMeters.add(0, new ParkingMeter(0, "", 0));
            ArrayAdapter<ParkingMeter> parkingMetersSpinnerArrayAdapter = new ArrayAdapter<ParkingMeter>(this, android.R.layout.simple_spinner_item, parkingMeters);
            parkingMetersSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.parkingMetersSpinner.setAdapter(parkingMetersSpinnerArrayAdapter);
        } else {
            this.parkingMetersSpinner.setVisibility(View.GONE);
        }

        if (parkingMeter != null) {
            this.parkingMetersSpinner.setSelection(parkingMeters.indexOf(parkingMeter), false);
            this.parkingMeterEditText.setText(parkingMeter.getNumber());
        }
        // Zero is treated as "no value", so a stored 0 shows as an empty field rather than "0".
        if (amount != 0) {
            this.amountEditText.setText(amount + "");
        }
        if (collect != 0) {
            this.collectEditText.setText(collect + "");
        }
        if (totalTickets != 0) {
            this.totalTicketsEditText.setText(totalTickets + "");
        }
        if (totalTime != 0) {
            this.totalTimeEditText.setText(totalTime + "");
        }
        if (observations != "") {
            this.observationsEditText.setText(observations);
        }

        this.citiesSpinner.setOnItemSelectedListener(this);
        this.zonesSpinner.setOnItemSelectedListener(this);
        this.streetsSpinner.setOnItemSelectedListener(this);
        this.parkingMetersSpinner.setOnItemSelectedListener(this);
    }

    /**
     * When editing, this returns to the details of that collection. Otherwise it goes to the
     * declared parent activity. In both cases a new activity is started and this one is
     * finished.
     */
    private void goBack() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (this.collectionId > 0) {
            upIntent = new Intent(this, CollectionDetailsActivity.class);
            upIntent.putExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", this.collectionId);
        }
        this.startActivity(upIntent);
        this.finish();
    }

    /**
     * The task is given this activity as its callback, so its result comes back to
     * processResponse(String) on this screen.
     */
    private void getCollection(){
        CollectionDetailsTaskData inputData = new CollectionDetailsTaskData();
        inputData.setId(this.collectionId);
        CollectionDetailsTask task = new CollectionDetailsTask(this, inputData, this);
        task.execute();
    }

    @Override
    public void processResponse(String response){
        // An empty reply or "0" counts as a failed request. Parse errors below show the same
        // message, and every branch hides the loading view.
        if(response.equals("") || response.equals("0")){
            this.contentStub.setLayoutResource(R.layout.message);
            this.contentStub.inflate();
            TextView messageView = (TextView)this.findViewById(R.id.message);
            messageView.setText(this.getResources().getString(R.string.request_error));
            this.loadingStub.setVisibility(View.GONE);
        }
        else{
            try{
                // The form is inflated only after parsing succeeds, so on a parse error the stub
                // is still free to take the message layout instead.
                Collection collection = new CollectionDetailsXmlParser().parse(new StringReader(response));
                this.contentStub.setLayoutResource(R.layout.collection_data);
                this.contentStub.inflate();

                this.initializeView(collection);
                this.loadingStub.setVisibility(View.GONE);
            }
            catch (XmlPullParserException ex){
                this.contentStub.setLayoutResource(R.layout.message);
                this.contentStub.inflate();
                TextView messageView = (TextView)this.findViewById(R.id.message);
                messageView.setText(this.getResources().getString(R.string.request_error));
                this.loadingStub.setVisibility(View.GONE);
            }
            catch (IOException ex){
                this.contentStub.setLayoutResource(R.layout.message);
                this.contentStub.inflate();
                TextView messageView = (TextView)this.findViewById(R.id.message);
                messageView.setText(this.getResources().getString(R.string.request_error));
                this.loadingStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The (View) signature fits the pattern of a click handler set in layout XML. Each number that
     * fails to parse falls back to 0, so empty or bad input is handled by the check below rather
     * than throwing.
     */
    public void save(View view){
        String parkingMeter = this.parkingMeterEditText.getText().toString();
        String observations = this.observationsEditText.getText().toString();

        int collect = 0;
        try {
            // collect is parsed as an integer, so for example "12.5" throws and becomes 0, and the
            // save is then refused.
            collect = Integer.parseInt(this.collectEditText.getText().toString());
        }
        catch(NumberFormatException e){
        }

        double amount = 0;
        try {
            amount = Double.parseDouble(this.amountEditText.getText().toString());
        }
        catch(NumberFormatException e){
        }

        int totalTickets = 0;
        try {
            totalTickets = Integer.parseInt(this.totalTicketsEditText.getText().toString());
        }
        catch(NumberFormatException e){
        }

        int totalTime = 0;
        try {
            totalTime = Integer.parseInt(this.totalTimeEditText.getText().toString());
        }
        catch(NumberFormatException e){
        }

        // The meter number, collect and amount are required, and a zero counts as missing. Total
        // tickets, total time and observations may stay 0 or empty.
        if(parkingMeter.equals("") || collect == 0 || amount == 0){
            AlertDialogManager.showAlertDialog(this, this.getResources().getString(R.string.save_collection), this.getResources().getString(R.string.save_collection_fields_required), this.getResources().getString(R.string.ok));
        }
        else{
            SaveCollectionTaskData inputData = new SaveCollectionTaskData();
            inputData.setId(this.collectionId);
            // The meter is sent as its number text, not its local id.
            inputData.setParkingMeter(parkingMeter);
            inputData.setCollect(collect);
            inputData.setAmount(amount);
            inputData.setTotalTickets(totalTickets);
            inputData.setTotalTime(totalTime);
            inputData.setObservations(observations);
            SaveCollectionTask task = new SaveCollectionTask(this, inputData, this);
            task.execute();
        }
    }

    /**
     * Runs after SaveCollectionTask reports success. In edit mode it opens that collection's
     * details without finishing this screen.
     */
    @Override
    public void processResponse(){
        if(this.collectionId > 0){
            Intent collectionIntent = new Intent(this, CollectionDetailsActivity.class);
            collectionIntent.putExtra("com.seldavan.iparque.enforcer.COLLECTION_ID", this.collectionId);
            this.startActivity(collectionIntent);
        }
        else{
            // In new mode only the meter and the values are cleared. The chosen city, zone and
            // street stay, so the next entry starts from the same street.
            this.parkingMetersSpinner.setSelection(0, false);
            this.parkingMeterEditText.setText("");
            this.collectEditText.setText("");
            this.amountEditText.setText("");
            this.totalTicketsEditText.setText("");
            this.totalTimeEditText.setText("");
            this.observationsEditText.setText("");
            AlertDialogManager.showAlertDialog(this, this.getResources().getString(R.string.save_collection), this.getResources().getString(R.string.save_collection_successful), this.getResources().getString(R.string.ok));
        }
    }

    /**
     * Keeps the spinner chain consistent as the user picks values: choosing a level reloads the
     * list of the level below it, and choosing a placeholder clears and disables the levels below
     * it. Each reload adds the id-0 placeholder back at index 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()){
        case R.id.cities:
            City city = (City)parent.getItemAtPosition(position);
            if(city.getId() == ""){
                this.zonesSpinner.setAdapter(null);
                this.zonesSpinner.setEnabled(false);
                this.streetsSpinner.setAdapter(null);
                this.streetsSpinner.setEnabled(false);
                this.parkingMetersSpinner.setAdapter(null);
                this.parkingMetersSpinner.setEnabled(false);
                this.parkingMetersSpinner.setVisibility(View.GONE);
                this.parkingMeterEditText.setText("");
                this.parkingMeterEditText.setVisibility(View.VISIBLE);
            }
            else{
                // A new city only replaces the zone list. Streets and meters are left for the zone
                // handler to rebuild or clear.
                ZonesDataSource zonesDataSource = new ZonesDataSource(this);
                zonesDataSource.open();
                List<Zone> zones = zonesDataSource.getByCity(city.getId());
                zonesDataSource.close();
                zones.add(0, new Zone(0, "", "", 0));
                ArrayAdapter<Zone> zonesSpinnerArrayAdapter = new ArrayAdapter<Zone>(this, android.R.layout.simple_spinner_item, zones);
                zonesSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.zonesSpinner.setAdapter(zonesSpinnerArrayAdapter);
                this.zonesSpinner.setEnabled(true);
            }
            break;
        case R.id.zones:
            Zone zone = (Zone)parent.getItemAtPosition(position);
            if(zone.getId() > 0){
                StreetsDataSource streetsDataSource = new StreetsDataSource(this);
                streetsDataSource.open();
                List<Street> streets = streetsDataSource.getByZone(zone.getId());
                streetsDataSource.close();
                streets.add(0, new Street(0, "", 0, "", 0, 0));
                ArrayAdapter<Street> streetsSpinnerArrayAdapter = new ArrayAdapter<Street>(this, android.R.layout.simple_spinner_item, streets);
                streetsSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.streetsSpinner.setAdapter(streetsSpinnerArrayAdapter);
                this.streetsSpinner.setEnabled(true);
            }
            else{
                this.streetsSpinner.setAdapter(null);
                this.streetsSpinner.setEnabled(false);
                this.parkingMetersSpinner.setAdapter(null);
                this.parkingMetersSpinner.setEnabled(false);
                this.parkingMetersSpinner.setVisibility(View.GONE);
                // With no street chosen, the meter must be typed, so the text field comes back
                // empty.
                this.parkingMeterEditText.setText("");
                this.parkingMeterEditText.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.streets:
            Street street = (Street)parent.getItemAtPosition(position);
            if(street.getId() > 0){
                ParkingMeterDataSource parkingMeterDataSource = new ParkingMeterDataSource(this);
                List<ParkingMeter> parkingMeters = parkingMeterDataSource.getByStreet(street.getId());
                parkingMeters.add(0, new ParkingMeter(0, "", 0));
                ArrayAdapter<ParkingMeter> parkingMetersSpinnerArrayAdapter = new ArrayAdapter<ParkingMeter>(this, android.R.layout.simple_spinner_item, parkingMeters);
                parkingMetersSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.parkingMetersSpinner.setAdapter(parkingMetersSpinnerArrayAdapter);
                this.parkingMetersSpinner.setEnabled(true);
                this.parkingMetersSpinner.setVisibility(View.VISIBLE);
                // The free-text value is cleared so a meter typed earlier cannot be saved
                // alongside a meter spinner that is now showing.
                this.parkingMeterEditText.setText("");
                this.parkingMeterEditText.setVisibility(View.GONE);
            }
            else{
                this.parkingMetersSpinner.setAdapter(null);
                this.parkingMetersSpinner.setEnabled(false);
                this.parkingMetersSpinner.setVisibility(View.GONE);
                this.parkingMeterEditText.setText("");
                this.parkingMeterEditText.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.parking_meters:
            ParkingMeter parkingMeter = (ParkingMeter)parent.getItemAtPosition(position);
            // Copying the number into the hidden text field is how a spinner choice reaches save.
            // The placeholder's number is "", so picking it empties the field and save is refused.
            this.parkingMeterEditText.setText(parkingMeter.getNumber());
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
