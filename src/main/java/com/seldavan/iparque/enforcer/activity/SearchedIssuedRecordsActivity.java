/*
 * Shows the warnings returned by a remote search and lets the user select some of them and print
 * tickets for them on a configured Bluetooth printer. The search criteria arrive as intent extras
 * in onCreate and go to IssuedRecordsTask. Its XML reply comes back through processResponse, which
 * fills the list and wires the click handlers. Selecting rows starts an action mode whose print
 * item collects record ids and picks a ticket language. printInfractionTicket then checks
 * Bluetooth support, enabled state, permissions and printer settings, re-entering itself after
 * each asynchronous prompt. A ticket-building task calls processTicketResponse, which sends the
 * ticket through PrintTask, and onPrintComplete closes the action mode.
 */
package com.seldavan.iparque.enforcer.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.fragment.app.DialogFragment;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.PrintTicketFactory;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TicketLanguageDialog;
import com.seldavan.iparque.enforcer.TicketLanguageDialogListener;
import com.seldavan.iparque.enforcer.adapters.IssuedRecordAdapter;
import com.seldavan.iparque.enforcer.asynctasks.IssuedRecordsTask;
import com.seldavan.iparque.enforcer.asynctasks.PrintTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IIssuedRecordsTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IPrintTicketTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.IssuedRecordsTaskData;
import com.seldavan.iparque.enforcer.data.IssuedRecord;
import com.seldavan.iparque.enforcer.data.TicketLanguage;
import com.seldavan.iparque.enforcer.datasources.TicketLanguagesDataSource;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterFactory;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;
import com.seldavan.iparque.enforcer.printers.IBluetoothPrinter;
import com.seldavan.iparque.enforcer.xml.parsers.IssuedRecordsXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the callback for four collaborators: the search task (processResponse), the language
 * dialog (onDialogClick), the ticket-building task (processTicketResponse) and the print task
 * (onPrintComplete).
 */
public class SearchedIssuedRecordsActivity extends BaseActivity implements IIssuedRecordsTaskCallback, TicketLanguageDialogListener, IPrintTicketTaskCallback, IPrintTaskCallback {

    /**
     * Search criteria read from the launching intent in onCreate. They are forwarded unchanged to
     * the search task, to WarningDetailsActivity and to the parent in goBack, so each of those
     * receives the same criteria.
     */
    private String beginDate;
    private String endDate;

    /**
     * loadingStub holds the loading layout while the request runs. contentStub is inflated only to
     * show a message: no network, a request error or no records.
     */
    private ViewStub loadingStub;
    private ViewStub contentStub;

    /**
     * Parsed records from the last reply; onDestroyActionMode also hands them back to the adapter.
     */
    private List<IssuedRecord> issuedRecords;

    private TextView amountDebtTextView;

    private ListView issuedRecordsListView;
    private IssuedRecordAdapter issuedRecordAdapter;

    /**
     * Non-null only while the selection action mode is open. The click handlers use it to tell
     * selection mode from normal browsing, and onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    private String licensePlate;
    private String number;

    /**
     * Record ids taken from IssuedRecord.getId, not list positions. The print action collects them
     * and they are passed to the ticket task.
     */
    private List<Integer> issuedRecordsToPrint;

    private List<TicketLanguage> ticketLanguages;
    /**
     * Language code used for the next print. It is set either from the dialog choice or from the
     * only available language.
     */
    private String selectedTicketLanguage;
    private DialogFragment ticketLanguageDialog;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Created on the first ticket and reused afterwards, so the printer settings are only read
     * into it while this field is still null.
     */
    private IBluetoothPrinter printer;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the Bluetooth permission
     * request.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_license_plate_issued_records);

        loadingStub = findViewById(R.id.loading_stub);
        amountDebtTextView = findViewById(R.id.textView_amount_debt);
        issuedRecordsListView = findViewById(R.id.issued_records);
        contentStub = findViewById(R.id.content_stub);

        Intent intent = getIntent();
        licensePlate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE");
        number = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER");
        beginDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN");
        endDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END");

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Without an active connection nothing is fetched, and ticketLanguages and the dialog stay
        // null. They are never reached in that case, because the list only gets an adapter and
        // listeners in processResponse.
        if (networkInfo != null && networkInfo.isConnected()) {
            loadingStub.setLayoutResource(R.layout.loading);
            loadingStub.inflate();
            getIssuedRecords();

            // Languages come from local storage, opened and closed around a single read. Their
            // count later decides whether the language dialog is shown.
            TicketLanguagesDataSource ticketLanguagesDataSource = new TicketLanguagesDataSource(getApplicationContext());
            ticketLanguagesDataSource.open();
            ticketLanguages = ticketLanguagesDataSource.getAll();
            ticketLanguagesDataSource.close();

            ticketLanguageDialog = new TicketLanguageDialog();
        } else {
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();

            TextView message = findViewById(R.id.message);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.issued_records;
    }

    @Override
    protected void goBack() {
        // Rebuilds the parent intent with the same four criteria before finishing, so the parent
        // screen receives the search this screen was opened with.
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        upIntent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE", licensePlate);
        upIntent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER", number);
        upIntent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN", beginDate);
        upIntent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END", endDate);

        startActivity(upIntent);
        finish();
    }

    private void getIssuedRecords() {
        IssuedRecordsTaskData issuedRecordsTaskData = new IssuedRecordsTaskData();
        issuedRecordsTaskData.setLicensePlate(licensePlate);
        issuedRecordsTaskData.setNumber(number);
        issuedRecordsTaskData.setBeginDate(beginDate);
        issuedRecordsTaskData.setEndDate(endDate);

        // The activity is passed both as the task's first argument and as the callback whose
        // processResponse receives the raw reply.
        new IssuedRecordsTask(this, issuedRecordsTaskData, this).execute();
    }

    @Override
    public void processResponse(String response) {
        // The loading layout is hidden first on every path, including the error paths.
        loadingStub.setVisibility(View.GONE);

        // An empty reply or the literal "0" is treated as a failed request and shown as an error
        // message instead of being parsed.
        if (response.equals("") || response.equals("0")) {
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();

            TextView message = findViewById(R.id.message);
            message.setText(getResources().getString(R.string.request_error));
            return;
        }

        try {
            IssuedRecordsXmlParser issuedRecordsXmlParser = new IssuedRecordsXmlParser();
            issuedRecords = issuedRecordsXmlParser.parse(new StringReader(response));

            // A well-formed reply with no records shows a message instead of an empty list, and
            // the listeners below are then never attached.
            if (issuedRecords.size() == 0) {
                contentStub.setLayoutResource(R.layout.message);
                contentStub.inflate();

                TextView message = findViewById(R.id.message);
                message.setText(getResources().getString(R.string.no_issued_records_message));
                return;
            }

            issuedRecordAdapter = new IssuedRecordAdapter(this, issuedRecords);
            issuedRecordsListView.setAdapter(issuedRecordAdapter);
            issuedRecordsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long-click toggles the row. The action mode starts on the first selection
                    // and is finished when the last one is removed. Example: long-clicking row 3
                    // with nothing selected gives a count of 1, so a mode starts; long-clicking
                    // row 3 again gives 0 and finishes it.
                    issuedRecordAdapter.toggleSelection(position);

                    boolean hasCheckedItems = issuedRecordAdapter.getSelectedCount() > 0;

                    if (hasCheckedItems && actionMode == null) {
                        actionMode = startSupportActionMode(new SearchedIssuedRecordsActivity.ActionModeCallback());
                    } else if (!hasCheckedItems && actionMode != null) {
                        actionMode.finish();
                    }

                    // The title and total are refreshed only while a mode exists, and the total
                    // then shows just the selected rows' amount.
                    if (actionMode != null) {
                        int count = issuedRecordAdapter.getSelectedCount();
                        actionMode.setTitle(count + " " + getResources().getString(R.string.infractions));
                        // The amount is formatted in the device locale with a euro sign appended;
                        // in an English locale, 1234.5 becomes "1,234.5 €".
                        amountDebtTextView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(issuedRecordAdapter.getAmountSelected()) + " €");
                    }

                    return true;
                }
            });

            issuedRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // While selecting, a tap toggles the row just like a long-click. Emptying the
                    // selection finishes the mode, which restores the full total through
                    // onDestroyActionMode.
                    if (actionMode != null) {
                        issuedRecordAdapter.toggleSelection(position);
                        int selectedCount = issuedRecordAdapter.getSelectedCount();

                        if (selectedCount == 0) {
                            actionMode.finish();
                        } else {
                            actionMode.setTitle(selectedCount + " " + getResources().getString(R.string.infractions));
                            amountDebtTextView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(issuedRecordAdapter.getAmountSelected()) + " €");
                        }

                    } else {
                        // Outside selection mode, a tap opens the record's details, carrying the
                        // search criteria along with the record id.
                        IssuedRecord issuedRecord = (IssuedRecord) issuedRecordsListView.getItemAtPosition(position);

                        Intent intent = new Intent(SearchedIssuedRecordsActivity.this, WarningDetailsActivity.class);

                        intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE", licensePlate);
                        intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER", number);
                        intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN", beginDate);
                        intent.putExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END", endDate);

                        intent.putExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER", issuedRecord.getId());

                        startActivity(intent);
                    }
                }
            });

            // The toolbar shows the record count; for example, 4 parsed records give the
            // issued-records title followed by " (4)".
            getActionBarToolbar().setTitle(getResources().getString(R.string.issued_records) + " (" + issuedRecords.size() + ")");

            // At first the total covers every record, not a selection.
            amountDebtTextView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(issuedRecordAdapter.getAmount()) + " €");
        } catch (XmlPullParserException | IOException e) {
            // A parse failure is shown the same way as a failed request.
            contentStub.setLayoutResource(R.layout.message);
            contentStub.inflate();

            TextView message = findViewById(R.id.message);
            message.setText(getResources().getString(R.string.request_error));
        }
    }

    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. Only RESULT_OK resumes printing, so declining the enable prompt ends the flow
     * without a message.
     */
    ActivityResultLauncher<Intent> startBluetoothEnableResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    printInfractionTicket();
                }
            }
        }
    );

    /**
     * Entered from the print action, the language dialog, the Bluetooth-enable result and a
     * permission grant. Each time it re-checks everything from the top and returns after starting
     * any prompt, relying on that prompt's callback to call it again.
     */
    private void printInfractionTicket() {
        // From API 23 the adapter comes from BluetoothManager, and earlier from the static
        // default. A null adapter means the device has no Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            AlertDialogManager.showAlertDialog(this,
                getResources().getString(R.string.bluetooth),
                getResources().getString(R.string.bluetooth_not_supported),
                getResources().getString(R.string.ok)
            );

            return;
        }

        // From API 31, asking to enable Bluetooth needs BLUETOOTH_CONNECT, so the permission is
        // requested first when it is missing. A grant re-enters this method and then reaches the
        // enable prompt.
        if (!bluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                requestBluetoothPermission();
                return;
            }

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startBluetoothEnableResultLauncher.launch(enableBtIntent);

            return;
        }

        // Older versions ask to enable Bluetooth directly, with no runtime permission check.
        if (!bluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startBluetoothEnableResultLauncher.launch(enableBtIntent);

            return;
        }

        BluetoothPrinterBrand printerBrand = settings.getPrinterBrand();
        BluetoothPrinterModel printerModel = settings.getPrinterModel();
        String printerMacAddress = settings.getPrinterMacAddress();

        // Printing needs a known brand, a known model and a non-empty MAC address. If any of them
        // is missing, the user is told the printer is not configured.
        if (!printerBrand.equals(BluetoothPrinterBrand.UNKNOWN) &&
            !printerModel.equals(BluetoothPrinterModel.UNKNOWN) &&
            !printerMacAddress.equals("")) {

            // Below API 31 no runtime Bluetooth permission is checked. From API 31, printing
            // happens only once BLUETOOTH_CONNECT is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                print();
            } else if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                print();
            } else {
                requestBluetoothPermission();
            }
        } else {
            AlertDialogManager.showAlertDialog(this,
                getResources().getString(R.string.print_infraction),
                getResources().getString(R.string.printer_not_configured),
                getResources().getString(R.string.ok)
            );
        }
    }

    private void requestBluetoothPermission() {
        // A rationale dialog comes first when the system suggests one for either permission. Its
        // no button has no listener, so refusing there leaves the flow stopped. Both permissions
        // are requested together under the same request code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT) ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {

            AlertDialogManager.showCustomAlertDialog(this,
                getResources().getString(R.string.bluetooth),
                getResources().getString(R.string.bluetooth_permission_required_for_getting_paired_devices),
                getResources().getString(R.string.no),
                null,
                getResources().getString(R.string.yes),
                view -> {
                    ActivityCompat.requestPermissions(
                        SearchedIssuedRecordsActivity.this,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                        REQUEST_BLUETOOTH_PERMISSION
                    );
                }
            );
        } else {
            ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                REQUEST_BLUETOOTH_PERMISSION
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // Only the first result decides, which is BLUETOOTH_CONNECT because it is listed first
            // in the request. A grant starts printInfractionTicket again, so the adapter and
            // printer settings checks are repeated before printing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                printInfractionTicket();
            } else {
                AlertDialogManager.showAlertDialog(this,
                    getResources().getString(R.string.bluetooth),
                    getResources().getString(R.string.bluetooth_permission_refused),
                    getResources().getString(R.string.ok)
                );
            }
        }
    }

    private void print() {
        // Asks the factory, given the configured brand and model, for a task that builds tickets
        // for the collected record ids in the chosen language. The result arrives in
        // processTicketResponse.
        PrintTicketFactory.getPrintTicketTask(
            this,
            settings.getPrinterBrand(),
            settings.getPrinterModel(),
            issuedRecordsToPrint,
            2,
            selectedTicketLanguage,
            this
        ).execute();
    }

    @Override
    public void processTicketResponse(String response, Object ticket) {
        // The response string is not used; only the ticket object is sent to the printer.
        BluetoothPrinterBrand printerBrand = settings.getPrinterBrand();
        BluetoothPrinterModel printerModel = settings.getPrinterModel();
        String printerMacAddress = settings.getPrinterMacAddress();

        // The printer is built once from the current settings and reused for later tickets while
        // this activity lives.
        if (printer == null) {
            printer = BluetoothPrinterFactory.getPrinter(
                printerBrand,
                printerModel,
                printerMacAddress
            );
        }

        // PrintTask reports back through onPrintComplete.
        PrintTask printTask = new PrintTask(this, printer, ticket, 1, this);
        printTask.execute();
    }

    @Override
    public void onDialogClick(String ticketLanguage) {
        // The chosen code is stored before printing because print reads it from the field.
        selectedTicketLanguage = ticketLanguage;

        printInfractionTicket();
    }

    @Override
    public void onPrintComplete() {
        // Finishing the mode clears the selection and restores the full total via
        // onDestroyActionMode. If no mode is open, nothing changes.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Callback for the selection action mode. It supplies the print menu, handles its click and
     * resets the list state when the mode ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.searched_issued_records_context_menu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, since it needs no
            // update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.print:
                    // Keys of the sparse array are list positions and values say whether each is
                    // selected; entries holding false are skipped. Example: with positions 0 and 2
                    // selected, the ids of the adapter's items 0 and 2 are collected.
                    SparseBooleanArray selectedItems = issuedRecordAdapter.getSelectedIds();
                    issuedRecordsToPrint = new ArrayList<>();

                    for (int index = 0; index < selectedItems.size(); index++) {
                        boolean selected = selectedItems.valueAt(index);

                        if (selected) {
                            int currentId = selectedItems.keyAt(index);
                            int issuedRecordId = issuedRecordAdapter.getItem(currentId).getId();

                            issuedRecordsToPrint.add(issuedRecordId);
                        }
                    }

                    // With no languages, pressing print does nothing. With exactly one, its code
                    // is used without asking.
                    int ticketLanguagesCount = ticketLanguages.size();

                    // If there are two or more languages available, the user must choose which one to print.
                    if (ticketLanguagesCount > 1) {
                        ticketLanguageDialog.show(getSupportFragmentManager(), "ticketLanguage");
                    } else if (ticketLanguagesCount == 1) {
                        selectedTicketLanguage = ticketLanguages.get(0).getCode();
                        printInfractionTicket();
                    }

                    break;
                default:
                    break;
            }

            // Every action item click is reported as handled, including items other than print.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends: back, print completion or an emptied selection. It
            // clears the field so the next long-click starts a new mode, drops the selection,
            // gives the adapter the full list and shows the total of all records again.
            actionMode = null;
            issuedRecordAdapter.removeSelection();
            issuedRecordAdapter.updateIssuedRecords(issuedRecords);
            amountDebtTextView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(issuedRecordAdapter.getAmount()) + " €");
        }
    }
}
