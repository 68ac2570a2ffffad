/*
 * Shows and saves the enforcer's device settings: the device ID, the printer model, the Bluetooth
 * printer's MAC address and the licence-plate reading mode. onCreate fills the views from settings
 * and sessionManager. For any role other than PARK_OPERATOR it also finds the Bluetooth adapter
 * and, as needed, asks the user to turn Bluetooth on or to grant BLUETOOTH_CONNECT and
 * BLUETOOTH_SCAN before listing paired devices. The enable-request launcher,
 * onRequestPermissionsResult and the direct path all lead to setupBluetoothBondedDevices, which
 * fills and enables the device spinner. saveSettings reads the spinners and
 * isCurrentPlateReadingModeAuto back into storage, and a device spinner that was never enabled
 * saves an empty MAC address.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.Device;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.data.SimpleBluetoothDevice;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 2;

    private Spinner printersSpinner, bluetoothDevicesSpinner;
    private ConstraintLayout plateReadingManualContainer, plateReadingAutoContainer;
    /**
     * Boxed mode chosen on screen, set by the two container click listeners and by
     * setViewLicencePlateReadingModeAuto, and written out by saveSettings; it is only assigned in
     * the non-PARK_OPERATOR branch of onCreate.
     */
    private Boolean isCurrentPlateReadingModeAuto;

    /**
     * Null when the device has no Bluetooth hardware; every path that reaches
     * setupBluetoothBondedDevices starts from the branch where it was found non-null.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; it receives the outcome of the system prompt that asks to
     * turn Bluetooth on.
     */
    ActivityResultLauncher<Intent> startBluetoothEnableResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // If the user declines, the device spinner stays disabled and saveSettings
                    // stores an empty printer MAC address.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        showBluetoothBondedDevices();
                    }
                }
            });

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        final TextView deviceId = (TextView) this.findViewById(R.id.device_id);
        printersSpinner = (Spinner) this.findViewById(R.id.printers);
        plateReadingManualContainer = this.findViewById(R.id.plate_reading_manual);
        plateReadingAutoContainer = this.findViewById(R.id.plate_reading_auto);
        bluetoothDevicesSpinner = this.findViewById(R.id.bluetooth_devices);
        TextView plateReadingModeSelectorLabel = this.findViewById(R.id.licence_plate_settings_label);
        ConstraintLayout plateReadingModeSelectorContainer = this.findViewById(R.id.licence_plate_select_reading_mode_container);

        // The device ID is filled in for every role, before the role check.
        deviceId.setText(new Device(this).getUniqueID());

        // Kept disabled until setupBluetoothBondedDevices finds at least one paired device;
        // saveSettings uses this enabled state to decide whether to read a MAC address at all.
        bluetoothDevicesSpinner.setEnabled(false);

        // ocultar elementos específicos por rol de fiscalizador
        if (new SessionManager(SettingsActivity.this).getRoleType() == SupervisorRoleType.PARK_OPERATOR) {
            ConstraintLayout userSpecificConfigs = this.findViewById(R.id.user_specific_configs);
            userSpecificConfigs.setVisibility(View.GONE);
        } else {
            // carga de spinner de impresoras según recursos
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.printers));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            printersSpinner.setAdapter(adapter);

            // ajustar a impresora previamente seleccionada (según ajustes)
            String printerName = settings.getPrinterName();
            // An empty stored name means no printer was chosen yet, so the spinner keeps its first
            // entry; otherwise the stored name is looked up by its text in the resource array.
            if (!printerName.equals("")) {
                int position = adapter.getPosition(printerName);
                // Passing false selects the item without animating.
                printersSpinner.setSelection(position, false);
            }

            // The selector is only offered when ALPR integration is active, but the stored mode is
            // still loaded and highlighted below in both cases.
            if (settings.isALPRIntegrationActive()) {
                plateReadingModeSelectorContainer.setVisibility(View.VISIBLE);
                plateReadingModeSelectorLabel.setVisibility(View.VISIBLE);
            } else {
                plateReadingModeSelectorContainer.setVisibility(View.GONE);
                plateReadingModeSelectorLabel.setVisibility(View.GONE);
            }

            // The two containers act as a two-way toggle; the choice is only held in the field
            // until saveSettings persists it.
            plateReadingAutoContainer.setOnClickListener(v -> {
                isCurrentPlateReadingModeAuto = true;
                setViewLicencePlateReadingModeAuto(isCurrentPlateReadingModeAuto);
            });

            plateReadingManualContainer.setOnClickListener(v -> {
                isCurrentPlateReadingModeAuto = false;
                setViewLicencePlateReadingModeAuto(isCurrentPlateReadingModeAuto);
            });

            isCurrentPlateReadingModeAuto = sessionManager.isLicencePlateReadingModeAuto();
            setViewLicencePlateReadingModeAuto(isCurrentPlateReadingModeAuto);

            // abrir cuadro de diálogo para activar Bluetooth si no lo está y es necesario
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the adapter is taken from BluetoothManager; older versions use the
                // static default adapter.
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // Without an adapter only an alert is shown, and the device spinner stays disabled.
            if (bluetoothAdapter == null) {
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.bluetooth), getResources().getString(R.string.bluetooth_not_supported), getResources().getString(R.string.ok));
            } else {
                // From API 31 sending ACTION_REQUEST_ENABLE needs the BLUETOOTH_CONNECT runtime
                // permission, so it is checked first; if it is missing, the permission is
                // requested, and once it is granted the paired devices are listed directly without
                // the enable prompt.
                if (!bluetoothAdapter.isEnabled()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startBluetoothEnableResultLauncher.launch(enableBtIntent);
                    } else {
                        requestBluetoothPermission();
                    }
                } else if (!bluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startBluetoothEnableResultLauncher.launch(enableBtIntent);
                } else {
                    // Bluetooth is already on, so the paired list can be loaded, still subject to
                    // the permission check in showBluetoothBondedDevices.
                    showBluetoothBondedDevices();
                }
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back from settings opens the navigation drawer instead of leaving the screen.
     */
    @Override
    protected void goBack() {
        openNavigationDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.settings;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // Only the first result is checked, which is BLUETOOTH_CONNECT because it is first in
            // the requested array; an empty array, as when the request is cancelled, counts as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupBluetoothBondedDevices();
            } else {
                AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.bluetooth), getResources().getString(R.string.bluetooth_permission_refused), getResources().getString(R.string.ok));
            }
        }
    }

    /**
     * Gives the chosen option the bordered background and resets the other one, keeping
     * isCurrentPlateReadingModeAuto in step with the view; the Boolean is unboxed here, so a null
     * argument would throw.
     */
    private void setViewLicencePlateReadingModeAuto(Boolean isAuto) {
        if (isAuto) {
            isCurrentPlateReadingModeAuto = true;
            plateReadingAutoContainer.setBackgroundResource(R.drawable.bg_rounded_white_black);
            plateReadingManualContainer.setBackgroundResource(R.drawable.bg_rounded_white);
        } else {
            isCurrentPlateReadingModeAuto = false;
            plateReadingAutoContainer.setBackgroundResource(R.drawable.bg_rounded_white);
            plateReadingManualContainer.setBackgroundResource(R.drawable.bg_rounded_white_black);
        }
    }

    private void showBluetoothBondedDevices() {
        // Before API 31 bonded devices can be read without a runtime permission, so the list is
        // built directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            setupBluetoothBondedDevices();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // permiso necesario para obtener dispositivos emparejados
                setupBluetoothBondedDevices();
            } else {
                // permiso no concedido, pedírselo al usuario
                requestBluetoothPermission();
            }
        }
    }

    /**
     * If the system says a rationale should be shown for either permission, a yes/no dialog
     * explains the need first, and only its yes button sends the request; otherwise both
     * permissions are requested at once. In both cases the answer arrives in
     * onRequestPermissionsResult under REQUEST_BLUETOOTH_PERMISSION.
     */
    private void requestBluetoothPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH_CONNECT)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.BLUETOOTH_SCAN)) {
            AlertDialogManager.showCustomAlertDialog(this,
                    getResources().getString(R.string.bluetooth),
                    getResources().getString(R.string.bluetooth_permission_required_for_getting_paired_devices),
                    getResources().getString(R.string.no),
                    null,
                    getResources().getString(R.string.yes),
                    view -> {
                        ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.BLUETOOTH_CONNECT,
                                android.Manifest.permission.BLUETOOTH_SCAN}, REQUEST_BLUETOOTH_PERMISSION);
                    });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
            }, REQUEST_BLUETOOTH_PERMISSION);
        }
    }

    private void setupBluetoothBondedDevices() {
        String printerMacAddress = settings.getPrinterMacAddress();
        // Stays 0, the blank entry, when the saved address matches no paired device.
        int selectedIndex = 0;

        List<SimpleBluetoothDevice> bluetoothDevices = new ArrayList<>();
        // The blank first entry lets the user pick no printer, and it shifts the paired devices to
        // indexes starting at 1.
        bluetoothDevices.add(new SimpleBluetoothDevice("", ""));
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        int i = 1;
        // Example: if the saved MAC equals the second paired device in iteration order,
        // selectedIndex becomes 2, after the blank entry at 0 and the first device at 1.
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equals(printerMacAddress))
                selectedIndex = i;
            bluetoothDevices.add(new SimpleBluetoothDevice(device.getName(), device.getAddress()));
            i++;
        }

        // A size of 1 means only the blank entry is present, so no devices are paired; the spinner
        // is left without an adapter and stays disabled.
        if (bluetoothDevices.size() == 1) {
            AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.bluetooth_devices_paired), getResources().getString(R.string.no_bluetooth_devices_paired), getResources().getString(R.string.ok));
        } else {
            ArrayAdapter<SimpleBluetoothDevice> bluetoothDevicesAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bluetoothDevices);
            bluetoothDevicesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bluetoothDevicesSpinner.setAdapter(bluetoothDevicesAdapter);
            bluetoothDevicesSpinner.setEnabled(true);
            // With no match, the spinner keeps the blank entry at position 0.
            if (selectedIndex > 0)
                bluetoothDevicesSpinner.setSelection(selectedIndex, false);
        }
    }

    /**
     * Writes the printer model, printer MAC address and reading mode in turn; it takes a View so
     * it can serve as a click handler.
     */
    public void saveSettings(View view) {
        // Indeterminate dialog that cannot be cancelled, shown only while the synchronous setting
        // writes run.
        final ProgressDialog progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.settings), this.getResources().getString(R.string.wait_message), true, false);

        final String selectedPrinter = (String) printersSpinner.getSelectedItem();
        // For PARK_OPERATOR the printers spinner never gets an adapter, so the selection is null
        // and the stored printer is kept.
        if (selectedPrinter != null)
            settings.setPrinter(selectedPrinter);

        // A disabled spinner means no paired devices were listed (Bluetooth missing, off, not
        // permitted or with nothing paired), so the stored address is cleared; choosing the blank
        // entry also stores an empty address.
        if (bluetoothDevicesSpinner.isEnabled()) {
            final SimpleBluetoothDevice selectedBluetoothDevice = (SimpleBluetoothDevice) bluetoothDevicesSpinner.getSelectedItem();
            settings.setPrinterMacAddress(selectedBluetoothDevice.getMacAddress());
        } else
            settings.setPrinterMacAddress("");

        progressDialog.dismiss();

        // The reading mode is stored through sessionManager rather than settings, after the
        // progress dialog is gone.
        sessionManager.setLicencePlateReadingModeAuto(isCurrentPlateReadingModeAuto);

        AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.settings), getResources().getString(R.string.settings_saved_successfully), getResources().getString(R.string.ok));
    }
}
