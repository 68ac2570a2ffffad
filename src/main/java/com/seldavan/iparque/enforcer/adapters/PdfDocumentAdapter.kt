package com.seldavan.iparque.enforcer.adapters

import android.app.Application
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import org.apache.pdfbox.io.MemoryUsageSetting
import org.apache.pdfbox.multipdf.PDFMergerUtility

/**
 * Prints the given PDF files as one document: it merges them in list order and copies the result
 * to the print destination.
 */
class PdfDocumentAdapter(private val pathNames: List<String>, private val application: Application): PrintDocumentAdapter() {

    override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes,
                          cancellationSignal: CancellationSignal?, callback: LayoutResultCallback,
                          bundle: Bundle) {
        // Respond to cancellation request
        if (cancellationSignal?.isCanceled == true) {
            // Returning here keeps onLayoutFinished from also being called for a cancelled layout.
            callback.onLayoutCancelled()
            return
        }

        // Return print information to print framework
        // MUST be called for the first call to onLayout
        val info = PrintDocumentInfo
                .Builder(" enforcer")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build()
        callback.onLayoutFinished(info, newAttributes != oldAttributes)
    }

    override fun onWrite(pageRanges: Array<PageRange>?, destination: ParcelFileDescriptor?,
                         cancellationSignal: CancellationSignal?, callback: WriteResultCallback?
    ) {
        // Any failure, such as a missing external files directory or an unreadable source PDF,
        // goes to onWriteFailed instead of being thrown.
        try {
            // Merge the files and open the merged result
            destination?.let{ fileDescriptor ->
                mergePDF(pathNames).let {
                    // Every page is copied whatever pageRanges asks for, which matches the
                    // ALL_PAGES reported below.
                    FileInputStream(File(it)).use { input ->

                        // Obtain FileOutputStream to write to the print destination
                        FileOutputStream(fileDescriptor.fileDescriptor).use { output ->

                            // Copy the merged file into the print destination
                            input.copyTo(output)
                        }
                    }
                }
            }

            // Respond to cancellation request
            if (cancellationSignal?.isCanceled == true) {
                callback?.onWriteCancelled()
                return
            }

            // Inform the framework that write is finished, reporting all pages as written
            callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Inform the framework of the exception
            callback?.onWriteFailed(e.message)
        }
    }

    /**
     * This always writes to the same file in the app's external Downloads directory, so each merge
     * overwrites the one before.
     */
    private fun mergePDF(pathList: List<String>): String {
        val mergedDoc = PDFMergerUtility()

        pathList.forEach { path ->
            mergedDoc.addSource(path)
        }

        val fileOutputPath = application.applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + FILE_NAME

        FileOutputStream(fileOutputPath).use { fileOutputStream ->
            mergedDoc.destinationStream = fileOutputStream
            // Merge data is buffered in temporary files rather than on the heap, which keeps
            // memory use bounded for large inputs.
            mergedDoc.mergeDocuments(MemoryUsageSetting.setupTempFileOnly())
        }

        return fileOutputPath
    }

    companion object{
        private const val TAG = "Printer Adapter"

        private const val FILE_NAME = "/print_file_merged.pdf"

    }
}
