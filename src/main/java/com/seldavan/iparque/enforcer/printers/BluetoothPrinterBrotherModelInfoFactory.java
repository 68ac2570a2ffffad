/*
 * Builds a Brother SDK PrinterInfo for one print job from a model, a Bluetooth address and a copy
 * count. Model-specific paper, margin and feed values are set first, then settings shared by every
 * model, ending with the work path. For the RJ_4030 a bundled raw resource is first copied into
 * the app's files directory, so the SDK can read the custom paper definition from a file path.
 */
package com.seldavan.iparque.enforcer.printers;

import com.seldavan.iparque.enforcer.BaseApplication;
import com.seldavan.iparque.enforcer.R;
import com.brother.ptouch.sdk.PrinterInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory to get BluetoothPrinterModel info to configure and connect to the printer
 * 
 *
 */
public final class BluetoothPrinterBrotherModelInfoFactory
{
	//Custom-Paper Configuration File
    private static final String RJ_4030_CUSTOM_PAPER_CONFIGURATION_FILE = "RJ4030_102mm.bin";
    /**
     * Resolved when the class is first loaded, so the application context must already exist by
     * then.
     */
    private static final File CUSTOM_PAPER_CONFIGURATION_FOLDER = BaseApplication.getContext().getFilesDir();
    
    /**
     * Get configuration object for the brother bluetooth printer
     * 
     * @param model Brother Bluetooth Printer Model
     * @param address Bluetooth address of the printer
     * @param numberOfCopies Number of copies to print the ticket
     * @return configuration data
     */
    public static PrinterInfo getModelInfo(BluetoothPrinterModel model, String address, int numberOfCopies)
	{
		PrinterInfo printerInfo =  new PrinterInfo();
		// A null model throws NullPointerException here; an unlisted model keeps PrinterInfo's own
		// model, paper and margin defaults but still gets the shared settings below.
		switch (model)
		{
		case PJ_663:
			// Set Values
            printerInfo.printerModel = PrinterInfo.Model.PJ_663;
            printerInfo.paperSize = PrinterInfo.PaperSize.A4;
            printerInfo.margin.left = 40;
            printerInfo.margin.top = 60;
            printerInfo.pjCarbon = false;
            printerInfo.pjDensity = 5;
            printerInfo.pjFeedMode = PrinterInfo.PjFeedMode.PJ_FEED_MODE_FIXEDPAGE;
			break;
			
		case MW_140BT:
			// Set Values
            printerInfo.printerModel = PrinterInfo.Model.MW_140BT;
            printerInfo.paperSize = PrinterInfo.PaperSize.A7;
            printerInfo.margin.left = 0;
            printerInfo.margin.top = 0;
			break;
			
		case MW_145BT:
			// Set Values
            printerInfo.printerModel = PrinterInfo.Model.MW_145BT;
            printerInfo.paperSize = PrinterInfo.PaperSize.A7;
            printerInfo.margin.left = 0;
            printerInfo.margin.top = 0;
			break;
			
		// The copy runs before customPaper is set because that path names a file that exists only
		// after a successful copy.
		case RJ_4030:
			// Copy File to Local Storage
            copyAssetToFile(R.raw.rj4030_102mm, RJ_4030_CUSTOM_PAPER_CONFIGURATION_FILE);
                    
            // Set Values
            printerInfo.printerModel = PrinterInfo.Model.RJ_4030;
            printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
            printerInfo.margin.left = 0;
            printerInfo.margin.top = 0;
            printerInfo.customPaper = CUSTOM_PAPER_CONFIGURATION_FOLDER + "/" + RJ_4030_CUSTOM_PAPER_CONFIGURATION_FILE;
			break;
		}
		
		// Set after the switch, so these values apply to every model.
		printerInfo.printMode = PrinterInfo.PrintMode.FIT_TO_PAGE;
		printerInfo.orientation = PrinterInfo.Orientation.PORTRAIT;
		printerInfo.port = PrinterInfo.Port.BLUETOOTH;
		printerInfo.macAddress = address;
		printerInfo.valign = PrinterInfo.VAlign.TOP;
		printerInfo.align = PrinterInfo.Align.LEFT;
		printerInfo.numberOfCopies = numberOfCopies;
		
		printerInfo.halftone = PrinterInfo.Halftone.PATTERNDITHER; 
		
		// Set Work Path
        printerInfo.workPath = getWorkPath();

        
        
		return printerInfo;
	}
	
    /**
     * Copies a raw resource into the files directory unless a file of that name already exists, so
     * an existing file is never refreshed.
     */
    private static void copyAssetToFile(int resoureceId, String configurationFile) 
    {
        File file = new File(CUSTOM_PAPER_CONFIGURATION_FOLDER, configurationFile);
        if (file.exists()) return;
        
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try 
        {
        	inputStream = BaseApplication.getContext().getResources().openRawResource(resoureceId);
    		outputStream = new FileOutputStream(file);
    		   		
			byte[] bytes = new byte[1024 * 4];
			int length = 0;
			
			// Only the count read is written; a 10000-byte resource goes out as 4096, 4096 and
			// 1808 bytes before read returns -1.
			while (-1 != (length = inputStream.read(bytes))) 
			{
				outputStream.write(bytes, 0, length);
			}
	        
	        inputStream.close();
	        outputStream.close();
		} 
        catch (IOException e) 
        {
        	// Deleting the partial file keeps the exists check from skipping a truncated copy on
        	// the next call.
        	closeQuietly(outputStream);
        	file.delete();
		}
        finally
        {
        	// Repeat closes here cover the error path; closeQuietly accepts null and discards any
        	// IOException.
        	closeQuietly(inputStream);
        	closeQuietly(outputStream);
        }
    }

    private static void closeQuietly(Closeable closeable)
    {
        if (closeable == null) return;
        try
        {
            closeable.close();
        }
        catch (IOException ignored)
        {
        }
    }
    
    /**
     * The work path is the same files directory that holds the custom paper file.
     */
    private static String getWorkPath() 
    {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath();
    }
}
