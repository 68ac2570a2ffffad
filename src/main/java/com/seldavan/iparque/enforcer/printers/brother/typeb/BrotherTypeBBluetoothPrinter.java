/*
 * Prints an image file on a printer reached over a Bluetooth RFCOMM socket by sending text
 * commands. print() decodes and shrinks the file, opens the socket with connect(), sends SIZE,
 * DENSITY, CLS, the bitmap and one PRINT per copy, then disconnect() waits an estimated print time
 * before closing the socket. The socket and output stream are instance fields that connect() sets
 * and sendCommand() uses, so connect() must succeed before anything is sent. The image is turned
 * to grayscale, thresholded to pure black and white, then packed eight pixels per byte.
 */
package com.seldavan.iparque.enforcer.printers.brother.typeb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.seldavan.iparque.enforcer.printers.BluetoothPrinterResult;
import com.seldavan.iparque.enforcer.printers.IBluetoothPrinter;
import com.seldavan.iparque.enforcer.printers.brother.typeb.exceptions.BluetoothConnectionException;
import com.seldavan.iparque.enforcer.printers.brother.typeb.exceptions.BluetoothDisabledException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class BrotherTypeBBluetoothPrinter implements IBluetoothPrinter {
    private static final UUID BROTHER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Sent unchanged as the argument of each DELAY command placed between copies.
     */
    private static final int DELAY_BETWEEN_PRINT_EACH_PAGE = 5000;
    /**
     * Milliseconds per copy that disconnect() sleeps before closing the socket; for example, 3
     * copies wait 15000 ms.
     */
    private static final int TIME_TO_PRINT_EACH_PAGE = 5000;
    /**
     * Scale factor applied to both sides of the decoded image; a 1000 x 500 image becomes 600 x
     * 300.
     */
    private static final double RESIZE_IMAGE_PERCENTAGE = 0.6;

    private String macAddress;
    private BluetoothSocket bluetoothSocket = null;
    private OutputStream outputStream = null;

    public BrotherTypeBBluetoothPrinter(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public BluetoothPrinterResult print(Object content, int copies) {

        // Content must be a non-empty String holding a file path; anything else is rejected before
        // Bluetooth is touched.
        if (!(content instanceof String) || content.equals("")) {
            return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
        }

        Bitmap bitmap = createBitmapFromFile((String) content);

        if (bitmap == null) {
            return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
        }

        try {
            connect();
        } catch (BluetoothDisabledException | BluetoothConnectionException e) {
            return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
        }

        try {
            // CLS has to come after SIZE and DENSITY and before BITMAP so the bitmap lands in a
            // cleared buffer; the first PRINT then prints it.
            sendCommand("SIZE 68 mm, 115 mm\r\n");
            sendCommand("DENSITY 15\r\n");
            sendCommand("CLS\r\n");
            sendBitmap(bitmap);
            sendCommand("PRINT 1\r\n");
            // Each extra copy adds a DELAY and a PRINT; 3 copies send PRINT, DELAY, PRINT, DELAY,
            // PRINT, while 0 or a negative count still prints once.
            if (copies > 1) {
                for (int i = 2; i <= copies; i++) {
                    sendCommand("DELAY " + DELAY_BETWEEN_PRINT_EACH_PAGE + "\r\n");
                    sendCommand("PRINT 1\r\n");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // disconnect() is never reached on these paths, so the socket opened by connect() is
            // closed here.
            closeSocketQuietly();
            return BluetoothPrinterResult.PRINTER_INVALID_CONTENT;
        } catch (BluetoothConnectionException e) {
            closeSocketQuietly();
            return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
        }

        // Math.max keeps the wait at least one page long, so copies of 0 still sleep 5000 ms.
        int timeToPrint = Math.max(copies, 1) * TIME_TO_PRINT_EACH_PAGE;

        try {
            disconnect(timeToPrint);
        } catch (BluetoothConnectionException e) {
            return BluetoothPrinterResult.PRINTER_CONNECTION_ERROR;
        }

        return BluetoothPrinterResult.PRINT_SUCCESSFULLY;
    }

    /**
     * Returns null when BitmapFactory cannot decode the file; the casts cut fractions, so a width
     * of 333 becomes 199.
     */
    private Bitmap createBitmapFromFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if (bitmap == null) {
            return null;
        }

        // Resize image percentage
        return Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * RESIZE_IMAGE_PERCENTAGE),
                (int) (bitmap.getHeight() * RESIZE_IMAGE_PERCENTAGE), false);
    }

    private void connect() throws BluetoothDisabledException, BluetoothConnectionException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!bluetoothAdapter.isEnabled()) {
            throw new BluetoothDisabledException();
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);

        try {
            bluetoothSocket = device.createRfcommSocketToServiceRecord(BROTHER_UUID);
        } catch (IOException e) {
            throw new BluetoothConnectionException();
        }

        // Discovery is cancelled before connecting because an ongoing discovery slows the
        // connection down.
        bluetoothAdapter.cancelDiscovery();

        try {
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            closeSocketQuietly();
            throw new BluetoothConnectionException();
        }
    }

    /**
     * The first sleep gives the printer time to take in and print the data before the socket is
     * closed. A socket that is no longer connected, a failed close or an interrupted sleep each
     * turn into BluetoothConnectionException. The final 100 ms sleep runs only after a successful
     * close.
     */
    private void disconnect(int timeToPrint) throws BluetoothConnectionException {

        try {
            Thread.sleep(timeToPrint);
        } catch (InterruptedException e) {
            throw new BluetoothConnectionException();
        }

        if (bluetoothSocket.isConnected()) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                throw new BluetoothConnectionException();
            }
        } else {
            throw new BluetoothConnectionException();
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new BluetoothConnectionException();
        }
    }

    /**
     * Used on failure paths, where a close error would add nothing to the error already reported.
     */
    private void closeSocketQuietly() {
        try {
            bluetoothSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void sendCommand(String command) throws UnsupportedEncodingException, BluetoothConnectionException {
        sendCommand(command.getBytes(DEFAULT_CHARSET));
    }

    /**
     * outputStream stays null until connect() succeeds, so a send before that fails as a
     * connection error.
     */
    private void sendCommand(byte[] command) throws BluetoothConnectionException {

        if (outputStream == null) {
            throw new BluetoothConnectionException();
        }

        try {
            outputStream.write(command);
        } catch (IOException e) {
            throw new BluetoothConnectionException();
        }
    }

    /**
     * Sends "BITMAP 0,0,widthBytes,height,0," followed by the raw row bytes and CRLF. widthBytes
     * rounds up to whole bytes: a width of 300 pixels gives 38 bytes per row (304 bits, the last 4
     * padding).
     */
    private void sendBitmap(Bitmap bitmap) throws UnsupportedEncodingException, BluetoothConnectionException {

        Bitmap binaryBitmap = convertGrayToBinaryBitmap(convertToGrayBitmap(bitmap));

        final String COMMAND = "BITMAP" +
                " " +
                Integer.toString(0) +
                "," +
                Integer.toString(0) +
                "," +
                Integer.toString((binaryBitmap.getWidth() + 7) / 8) +
                "," +
                Integer.toString(binaryBitmap.getHeight()) +
                "," +
                Integer.toString(0) +
                ",";

        byte[] bitmapBytes = new byte[(binaryBitmap.getWidth() + 7) / 8 * binaryBitmap.getHeight()];

        int offset = 0;
        int width = (binaryBitmap.getWidth() + 7) / 8;
        int height = binaryBitmap.getHeight();
        int length = width * height;

        // Every bit starts at 1, so white pixels and the padding bits at the end of each row stay
        // 1 and only black pixels are cleared.
        for (int i = 0; i < length; i++) {
            bitmapBytes[i] = (byte) 0xFF;
        }

        for (int y = 0; y < binaryBitmap.getHeight(); y++) {
            for (int x = 0; x < binaryBitmap.getWidth(); x++) {
                int color = binaryBitmap.getPixel(x, y);
                int gray = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;

                // After thresholding, each channel is either 0 or 255, so an average of 0 means
                // black. For x = 10 on row y, the XOR clears bit 0x20 of byte width*y + 1.
                if (gray == 0) {
                    offset = width * y + x / 8;
                    bitmapBytes[offset] ^= 0x80 >> (x % 8);
                }
            }
        }

        sendCommand(COMMAND);
        sendCommand(bitmapBytes);
        sendCommand("\r\n");
    }

    /**
     * Draws the source onto a new RGB_565 bitmap through a zero-saturation colour matrix, which
     * drops colour and alpha.
     */
    private Bitmap convertToGrayBitmap(Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }

    private Bitmap convertGrayToBinaryBitmap(Bitmap src) {
        int pixel;
        int a;
        int r;
        int g;
        int b;
        int gray;
        final int SIGMA_CHECK_VALUE = 127;

        int width = src.getWidth();
        int height = src.getHeight();
        // Copied as a mutable ARGB_8888 bitmap because setPixel needs a mutable bitmap.
        Bitmap bm = src.copy(Bitmap.Config.ARGB_8888, true);

        for (int w = 0; w < width; w++) {
            for (int h = 0; h < height; h++) {
                pixel = bm.getPixel(w, h);
                // Alpha is masked but not shifted, so OR-ing it back into dstColor restores it in
                // place.
                a = (pixel & 0xFF000000);
                r = (pixel & 0x00FF0000) >> 16;
                g = (pixel & 0x0000FF00) >> 8;
                b = (pixel & 0x000000FF);
                // Weighted luminance; with the threshold, gray 127 becomes black and 128 becomes
                // white.
                gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);

                if (gray <= SIGMA_CHECK_VALUE) {
                    r = g = b = 0;
                } else {
                    r = g = b = 0xFF;
                }

                int dstColor = (r << 16 | g << 8 | b | a);
                bm.setPixel(w, h, dstColor);
            }
        }

        return bm;
    }
}
