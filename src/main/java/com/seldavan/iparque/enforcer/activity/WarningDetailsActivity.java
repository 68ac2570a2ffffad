/*
 * Shows one warning fetched from the server and lets the user print it as a ticket over Bluetooth
 * or ratify it. onCreate reads the warning number, street id and search filters from the launching
 * intent; with a connected network it shows a loading view, loads ticket languages, builds the
 * ratify dialog and starts a WarningTask, whose processResponse shows a message or parses the XML
 * into tabbed pages. Printing is a chain of checks in printInfractionTicket that runs again after
 * each asynchronous step: the Bluetooth-enable result, the permission result, the language choice
 * and the ticket download. Downloaded tickets are cached per language code, so a repeat print in
 * the same language skips the download.
 */
package com.seldavan.iparque.enforcer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.PrintTicketFactory;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TicketLanguageDialog;
import com.seldavan.iparque.enforcer.TicketLanguageDialogListener;
import com.seldavan.iparque.enforcer.adapters.TabsPagerAdapter;
import com.seldavan.iparque.enforcer.asynctasks.PrintTask;
import com.seldavan.iparque.enforcer.asynctasks.RatifyWarningTask;
import com.seldavan.iparque.enforcer.asynctasks.WarningTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IRatifyWarningTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IWarningTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.RatifyWarningTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.WarningTaskData;
import com.seldavan.iparque.enforcer.data.TicketLanguage;
import com.seldavan.iparque.enforcer.data.Warning;
import com.seldavan.iparque.enforcer.datasources.TicketLanguagesDataSource;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterFactory;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;
import com.seldavan.iparque.enforcer.printers.IBluetoothPrinter;
import com.seldavan.iparque.enforcer.xml.parsers.WarningXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the callback for the tab bar, the warning request, the ticket request, the ratify task
 * and the language dialog, so every asynchronous result comes back into this activity's fields.
 */
public class WarningDetailsActivity extends AppCompatActivity implements ActionBar.TabListener,
        IWarningTaskCallback, IPrintTicketTaskCallback, IRatifyWarningTaskCallback,
        TicketLanguageDialogListener {
    private ViewStub loadingStub;
    private ViewPager viewPager;
    private ViewStub contentStub;
    /**
     * One tab is added per entry, and onTabSelected passes a tab's position straight to the
     * ViewPager, so this order is the page order.
     */
    private final int[] tabsIcon = new int[] {R.drawable.ic_info_white_24dp, R.drawable.ic_warning_white_24dp,
                                              R.drawable.ic_place_white_24dp, R.drawable.ic_directions_car_white_24dp,
                                              R.drawable.ic_action_camera};
    private ActionBar actionBar;
    /**
     * Read from the intent with a default of 0, then sent unchanged to the warning request, the
     * ticket request and the ratify request.
     */
    private int warningNumber;
    /**
     * A value above 0 makes goBack return to the street infractions list ahead of any search
     * screen.
     */
    private int streetId;
    private Settings settings;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Matched in onRequestPermissionsResult to tell the Bluetooth request apart from other
     * requests.
     */
    private final static int REQUEST_BLUETOOTH_PERMISSION = 2;
    /**
     * Language code for the next print; it is set by the menu or the dialog before
     * printInfractionTicket runs, and print uses it as the cache key.
     */
    private String selectedTicketLanguage;
    /**
     * Maps a language code to ticket data from processTicketResponse; an entry present for the
     * selected code means print sends it straight to the printer instead of requesting it again.
     */
    private Map<String, Object> infractionTicketsCache;
    private List<TicketLanguage> ticketLanguages;
    private DialogFragment ticketLanguageDialog;
    private AlertDialog ratifyWarningDialog;
    /**
     * The search screen's filters, kept only so goBack can reopen the same search results.
     */
    private String searchWarningLicensePlate;
    private String searchWarningNumber;
    private String searchWarningBeginDate;
    private String searchWarningEndDate;
    /**
     * Created on the first print of a cached ticket and then reused, so later prints from this
     * activity keep the printer built from the settings read at that time.
     */
    private IBluetoothPrinter printer;
    /**
     * Kept because the warning response can arrive after the menu is created; processResponse then
     * shows the ratify item through this reference.
     */
    private Menu menu;
    /**
     * Stays false until a warning is parsed, so the ratify item is hidden while loading, offline
     * or after an error.
     */
    private boolean canRatify;

    /**
     * Registered as a field initializer because an activity must register result launchers before
     * it is started. Only RESULT_OK, meaning the user turned Bluetooth on, retries the print; any
     * other result ends the print silently.
     */
    ActivityResultLauncher<Intent> startBluetoothEnableResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK)
                        printInfractionTicket();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_details);
        Intent intent = getIntent();
        searchWarningLicensePlate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE");
        searchWarningNumber = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER");
        searchWarningBeginDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN");
        searchWarningEndDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END");
        // With no extra the number is 0, and it is still sent to the warning request.
        warningNumber = intent.getIntExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER", 0);
        streetId = intent.getIntExtra("com.seldavan.iparque.enforcer.STREET_ID", 0);
        actionBar = getSupportActionBar();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and is routed to goBack.
        actionBar.setDisplayHomeAsUpEnabled(true);

        loadingStub = findViewById(R.id.loading_stub);
        viewPager = findViewById(R.id.pager);
        contentStub = findViewById(R.id.content_stub);
        settings = new Settings(this);
        // Lives only as long as this activity, so a reload through done starts with an empty
        // cache.
        infractionTicketsCache = new HashMap<String, Object>();

        // Offline, only a message is shown: ticketLanguages and ratifyWarningDialog stay null and
        // no request starts. The print handler treats a null language list as empty, and canRatify
        // stays false, so neither menu action reaches a null field.
        ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            loadingStub.setLayoutResource(R.layout.loading);
            loadingStub.inflate();
            // Built before the request starts so it already exists when a response makes the
            // ratify item visible.
            prepareRatifyWarningAlertDialog();
            // Languages are read once from the local database; their count decides whether
            // printing asks the user, uses the only language, or does nothing.
            TicketLanguagesDataSource ticketLanguagesDataSource = new TicketLanguagesDataSource(getApplicationContext());
            ticketLanguagesDataSource.open();
            ticketLanguages = ticketLanguagesDataSource.getAll();
            ticketLanguagesDataSource.close();
            ticketLanguageDialog = new TicketLanguageDialog();
            // Runs asynchronously; its result arrives in processResponse.
            getWarning();
        } else {
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView message = (TextView)findViewById(R.id.message);
            message.setText(getResources().getString(R.string.network_connection_not_available_message));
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
    public void onBackPressed () {
        // Back does not pop this activity; goBack starts the screen this one was opened from.
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.warning_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is prepared, so the item follows whatever canRatify holds at that
        // time.
        menu.findItem(R.id.ratify).setVisible(canRatify);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.print:
                // Three or more languages, or two, open the dialog, and onDialogClick continues
                // the print; exactly one is used directly; zero, including the offline null list,
                // does nothing. For example, a single language with code "A" sets
                // selectedTicketLanguage to "A" and prints at once.
                int ticketLanguagesSize = ticketLanguages == null ? 0 : ticketLanguages.size();
                if (ticketLanguagesSize > 1) {
                    ticketLanguageDialog.show(getSupportFragmentManager(), "ticketLanguage");
                } else if (ticketLanguagesSize == 1){
                    selectedTicketLanguage = ticketLanguages.get(0).getCode();
                    printInfractionTicket();
                }
                return true;
            case R.id.ratify:
                ratifyWarningDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Chooses the screen to return to, in order: a street id above 0 opens that street's
     * infractions; otherwise a non-empty license plate reopens the search results with all four
     * filters; otherwise the issued records list opens. For example, streetId 0 with a null or ""
     * plate ends on IssuedRecordsActivity.
     */
    private void goBack() {
        Intent intent;

        if (streetId > 0) {
            intent = new Intent(this, StreetInfractionsActivity.class);
            intent.putExtra("com.seldavan.iparque.enforcer.STREET_ID", streetId);
        } else if (searchWarningLicensePlate != null && !searchWarningLicensePlate.equals("")) {
            intent = new Intent(this, SearchedIssuedRecordsActivity.class);
            intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE", searchWarningLicensePlate);
            intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER", searchWarningNumber);
            intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN", searchWarningBeginDate);
            intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END", searchWarningEndDate);
        } else {
            intent = new Intent(this, IssuedRecordsActivity.class);
        }

        startActivity(intent);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab positions match page positions, and the page listener in processResponse handles the
        // other direction, so swiping and tapping stay in step.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Starts the request for warningNumber; this activity receives the text response in
     * processResponse.
     */
    private void getWarning() {
        WarningTaskData data = new WarningTaskData();
        data.setWarningId(warningNumber);
        WarningTask warningTask = new WarningTask(this, data, this);
        warningTask.execute();
    }

    @Override
    public void processResponse(String responseData) {
        // The loading view is hidden before any branch, so it is gone on success and on every
        // error.
        loadingStub.setVisibility(View.GONE);

        // The response is matched as text: "" or "0" is a request error, "1" means no record, and
        // anything else is parsed as warning XML.
        if (responseData.equals("") || responseData.equals("0")) {
            // Inflating replaces the ViewStub with its layout, so contentStub can be inflated only
            // once; each branch here inflates it at most once.
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView message = (TextView)findViewById(R.id.message);
            message.setText(getResources().getString(R.string.request_error));
        } else if (responseData.equals("1")) {
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();
            TextView message = (TextView)findViewById(R.id.message);
            message.setText(getResources().getString(R.string.no_issued_records_message));
        } else {
            try {
                WarningXmlParser parser = new WarningXmlParser();
                Warning warning = parser.parse(new StringReader(responseData));
                // The title shows the warning's number as returned by the parser.
                actionBar.setTitle(warning.getNumber());

                SessionManager sessionManager = new SessionManager(getApplicationContext());
                String userLogged = sessionManager.getUser();
                // Ratify is offered only when the witness setting is on, the warning has no
                // ratification yet, and it was issued by another supervisor than the logged-in
                // user. While menu is still null, onPrepareOptionsMenu shows the item later.
                canRatify = settings.getWitness() && warning.getRatification() == null && !warning.getSupervisorId().equals(userLogged);
                if (menu != null && canRatify)
                    menu.findItem(R.id.ratify).setVisible(true);

                // The adapter gets the parsed warning, so the pages show this response's data.
                TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), warning);
                viewPager.setAdapter(tabsAdapter);
                // Tab navigation is turned on before the tabs are added so they appear in the
                // action bar.
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                // Adding Tabs
                for (int tabIcon : tabsIcon) {
                    actionBar.addTab(actionBar.newTab().setIcon(tabIcon).setTabListener(this));
                }

                // A swipe selects the matching tab, which keeps tab and page in step.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // This method will be invoked when a new page becomes selected.
                    @Override
                    public void onPageSelected(int position) {
                        actionBar.setSelectedNavigationItem(position);
                    }

                    // This method will be invoked when the current page is scrolled
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // Called when the scroll state changes:
                    // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } catch(XmlPullParserException | IOException e) {
                // A parse failure shows the same request-error message as an empty or "0"
                // response; title, ratify state and tabs set before the failure remain.
                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();
                TextView message = (TextView)findViewById(R.id.message);
                message.setText(getResources().getString(R.string.request_error));
            }
        }
    }

    /**
     * Checks in order: a missing adapter means no Bluetooth; if Bluetooth is off, Android 12 and
     * later need BLUETOOTH_CONNECT before asking to enable it, while older versions ask at once;
     * if it is on, the printer must be configured and, from Android 12, permission granted before
     * print runs. Each wait returns here: the enable result through the launcher, the permission
     * through onRequestPermissionsResult, and a downloaded ticket through processTicketResponse.
     */
    private void printInfractionTicket() {
        // From Android 6 the adapter comes from the BluetoothManager service, otherwise from the
        // default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (this.bluetoothAdapter == null) {
            AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.bluetooth), getResources().getString(R.string.bluetooth_not_supported), getResources().getString(R.string.ok));
        } else if (!this.bluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Sending the enable request needs BLUETOOTH_CONNECT, so without it the permission is
            // requested first, and a grant restarts this method.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startBluetoothEnableResultLauncher.launch(enableBluetoothIntent);
            } else
                requestBluetoothPermission();
        } else if (!this.bluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT <  Build.VERSION_CODES.S) {
            // Before Android 12 the enable request needs no runtime permission.
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startBluetoothEnableResultLauncher.launch(enableBluetoothIntent);
        } else {
            BluetoothPrinterBrand brand = settings.getPrinterBrand();
            BluetoothPrinterModel model = settings.getPrinterModel();
            String macAddress = settings.getPrinterMacAddress();

            // The printer counts as unconfigured when brand or model is UNKNOWN or the MAC address
            // is "".
            if (brand.equals(BluetoothPrinterBrand.UNKNOWN) || model.equals(BluetoothPrinterModel.UNKNOWN) || macAddress.equals("")) {
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.print_infraction), getResources().getString(R.string.printer_not_configured), getResources().getString(R.string.ok));
            } else {
                // The permission is checked again here because Bluetooth may already have been on,
                // skipping the earlier check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                        print();
                    else
                        requestBluetoothPermission();
                } else
                    print();
            }
        }
    }

    private void requestBluetoothPermission() {
        // Both permissions go out under one request code. If the system suggests a rationale for
        // either, a yes/no dialog comes first and only yes sends the request.
        String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

        // Should we show an explanation?
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
            // No explanation needed, we can request the permissions.
            ActivityCompat.requestPermissions(this,
                    permissions,
                    REQUEST_BLUETOOTH_PERMISSION);
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(WarningDetailsActivity.this,
                            permissions,
                            REQUEST_BLUETOOTH_PERMISSION);
                }
            };
            String title = getResources().getString(R.string.bluetooth);
            String body = getResources().getString(R.string.bluetooth_permission_required_for_getting_paired_devices);
            String negativeButton = getResources().getString(R.string.no);
            String positiveButton = getResources().getString(R.string.yes);
            // The negative button has a null listener, so "no" only closes the dialog and the
            // print stops.
            AlertDialogManager.showCustomAlertDialog(this, title, body, negativeButton, null, positiveButton, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_BLUETOOTH_PERMISSION:
                // Only the first result is read, which is BLUETOOTH_CONNECT because it is first in
                // the requested array; a grant restarts the print chain, and a denial or an empty
                // result shows the refusal message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    printInfractionTicket();
                } else
                    AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.bluetooth), getResources().getString(R.string.bluetooth_permission_refused), getResources().getString(R.string.ok));
                break;
        }
    }

    /**
     * Works in two passes. On a cache miss it starts a ticket request for a one-item list holding
     * warningNumber in the selected language; processTicketResponse caches the result and reruns
     * the checks, and this time the cache hit sends the ticket to the printer.
     */
    private void print(){
        BluetoothPrinterBrand brand = settings.getPrinterBrand();
        BluetoothPrinterModel model = settings.getPrinterModel();
        String macAddress = settings.getPrinterMacAddress();
        // With two languages printed one after the other, each is fetched once and later prints in
        // either language come from this cache.
        Object infractionTicket = infractionTicketsCache.get(selectedTicketLanguage);
        if (infractionTicket == null) {
            List<Integer> warningNumbers = new ArrayList<Integer>();
            warningNumbers.add(warningNumber);
            PrintTicketFactory.getPrintTicketTask(this, brand, model, warningNumbers, 2, selectedTicketLanguage, this).execute();
        } else {
            if (printer == null)
                printer = BluetoothPrinterFactory.getPrinter(brand, model, macAddress);
            // Sends the cached ticket through the printer built from the brand, model and MAC
            // address read when it was first created.
            PrintTask printTask = new PrintTask(this, printer, infractionTicket, 1, null);
            printTask.execute();
        }
    }

    @Override
    public void processTicketResponse(String tag, Object data) {
        // The next pass finds the ticket only if this tag equals selectedTicketLanguage, since
        // print looks it up by that code.
        infractionTicketsCache.put(tag, data);
        printInfractionTicket();
    }

    @Override
    public void onDialogClick(String code) {
        // The dialog's chosen code becomes the cache key, then the normal print checks run.
        selectedTicketLanguage = code;
        printInfractionTicket();
    }

    /**
     * Built once per online start; the yes button sends a ratify request for warningNumber, and a
     * finished task calls done.
     */
    private void prepareRatifyWarningAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ratify_warning_message)
                .setTitle(R.string.ratify_warning);
        // The dialog is dismissed before the task starts, so it cannot be confirmed twice while
        // the request runs.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ratifyWarningDialog.dismiss();
                RatifyWarningTaskData data = new RatifyWarningTaskData();
                data.setWarning(warningNumber);
                RatifyWarningTask ratifyWarningTask = new RatifyWarningTask(WarningDetailsActivity.this, data, WarningDetailsActivity.this);
                ratifyWarningTask.execute();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ratifyWarningDialog.dismiss();
            }
        });
        ratifyWarningDialog = builder.create();
    }

    @Override
    public void done() {
        // Done restarts this activity with its own intent, so the extras are kept and the warning
        // is fetched again, which recomputes canRatify from the updated record.
        Intent intent = getIntent();
        // The no-animation flag and both zero transitions make the restart look like an in-place
        // refresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
