/*
 * Shows each Bluetooth device in a list row as its name, a line break, then its address. The
 * constructor keeps the same list it gives the superclass, so getView can read the device at the
 * row's position.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BluetoothDeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

    private List<BluetoothDevice> bluetoothDevices;

    public BluetoothDeviceListAdapter(Context context, int resource, List<BluetoothDevice> bluetoothDevices) {
        super(context, resource, bluetoothDevices);
        this.bluetoothDevices = bluetoothDevices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only if the layout resource passed to the constructor inflates to a bare
        // TextView.
        TextView view = (TextView)super.getView(position, convertView, parent);
        BluetoothDevice bluetoothDevice = this.bluetoothDevices.get(position);
        view.setText(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
        return view;
    }
}
