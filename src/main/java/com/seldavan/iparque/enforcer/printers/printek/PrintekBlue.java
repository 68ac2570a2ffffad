/*
 * Drives a printer over a Bluetooth RFCOMM socket. The address constructor gets the default
 * adapter and, if Bluetooth is on, calls connect. connect resolves the device, opens an insecure
 * socket on channel 1 and keeps its input and output streams. write, writeBmap and read all use
 * those shared streams, so they only work after a successful connect; streaming reports whether
 * both streams exist.
 */
package com.seldavan.iparque.enforcer.printers.printek;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PrintekBlue {

    String address = null;

    String TAG = "PrintekBLuetooth";

    BluetoothAdapter localAdapter = null;
    BluetoothDevice remoteDevice = null;

    Context mcontext;

    BluetoothSocket socket = null;
    public OutputStream outStream = null;
    public InputStream inStream = null;
    List<Byte> imagePackets = new ArrayList<>();

    /**
     * Leaves the adapter, address and streams null; connect cannot be used on such an instance.
     */
    PrintekBlue() {

    }

    public PrintekBlue(Context context) {
        mcontext = context;
    }

    public PrintekBlue(String address) {
        // Uppercased so the address is in the form getRemoteDevice accepts.
        this.address = address.toUpperCase();
        localAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without an enabled adapter no connection is tried, the streams stay null and write
        // returns false.
        if ((localAdapter == null) || (!localAdapter.isEnabled())) {
            return;
        }

        connect();
    }

    /**
     * Needs localAdapter and address, which only the address constructor sets. Every failure
     * returns quietly and leaves the streams null.
     */
    public void connect() {
        try {
            remoteDevice = localAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        // Insecure RFCOMM socket on channel 1, obtained through reflection
        try {
            Method createSocket = remoteDevice.getClass().getMethod(
                    "createInsecureRfcommSocket", Integer.TYPE);

            socket = (BluetoothSocket) createSocket.invoke(remoteDevice, Integer.valueOf(1));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (socket == null) {
            return;
        }

        // Discovery is cancelled first because an active scan slows down an RFCOMM connection.
        if (localAdapter.isDiscovering()) {
            localAdapter.cancelDiscovery();
        }

        try {
            socket.connect();
        } catch (IOException connectException) {
            // On a failed connect the socket is closed and the streams stay unset.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }

        try {
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
        } catch (IOException ignored) {
        }
    }



    public boolean write(byte[] data) {
        if (outStream == null) {
            return false;
        }
        try {
            outStream.write(data);
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }
    /**
     * Builds one packet: a fixed header, the image bytes with a 4-byte line header before each
     * next group of bytecount bytes, then 12 line feeds. For example 6 bytes with bytecount 3
     * become the header, 3 bytes, the line header, 3 bytes and the feeds.
     */
    public void writeBmap(byte[] data, int bytecount) {


        Log.i(TAG,"bytecount:"+bytecount);
        imagePackets.add((byte) 0x1b);
        imagePackets.add((byte) 0x1b);
        imagePackets.add((byte) 0x01);
        imagePackets.add((byte) 0x1b);
        imagePackets.add((byte) 0x56);
        imagePackets.add((byte) 0x01);
        imagePackets.add((byte) 0x00);
        int j=0;

        // Repeat the line header every bytecount bytes
        for(int i=0;i!=data.length;i++){
            if(j==bytecount) {
                imagePackets.add((byte) 0x1b);
                imagePackets.add((byte) 0x56);
                imagePackets.add((byte) 0x01);
                imagePackets.add((byte) 0x00);
                j=0;


            }
            imagePackets.add(data[i]);
            j=j+1;
        }
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);
        imagePackets.add((byte) 0x0a);


        byte[] imgbytes = new byte[imagePackets.size()];
        for(int i=0;i<imagePackets.size();i++){
            imgbytes[i]= imagePackets.get(i);
        }





        try {

            // Needs an open outStream; imagePackets is cleared only after a successful write.
            outStream.write(imgbytes);
            imagePackets.clear();
        } catch (IOException ignored) {

        }
    }

    /**
     * Returns "" when not connected or when no bytes are waiting. Otherwise it does one read of up
     * to 1024 bytes, decoded as ASCII and cut to the count read.
     */
    public String read() {
        if (!streaming()) {
            return "";
        }
        String str = "";
        try {
            int i = inStream.available();
            if (i > 0) {
                byte[] buffer = new byte[1024];

                int j = inStream.read(buffer);

                str = new String(buffer, "ASCII");
                str = str.substring(0, j);
            }
        } catch (IOException ignored) {
        }
        return str;
    }

    public void close() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Expects both streams to be set, as after a successful connect.
     */
    public void closeStream() {
        try {

            inStream.close();
            outStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean streaming() {
        if (inStream != null && outStream != null) {
            return true;
        } else {
            return false;
        }

    }
}
