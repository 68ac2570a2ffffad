package com.seldavan.iparque.enforcer.helpers

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloadHelper {

    /**
     * execute() blocks until the response arrives, and Android rejects network calls on the main
     * thread. An existing file at path is overwritten. A failed request or write is thrown on to
     * the caller.
     */
    fun download(links: String, path: String) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(links).build()
            client.newCall(request).execute().use { response ->

                if (response.isSuccessful) {
                    val inputStream: InputStream? = response.body?.byteStream()
                    FileOutputStream(File(path)).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int? = null

                        // Keeps the last non-null read count; stops only when the stream reports end of data
                        while (inputStream?.read(buffer).also { if (it != null) bytesRead = it } != -1) {
                            bytesRead?.let { outputStream.write(buffer, 0, it) }
                        }

                        inputStream?.close()
                    }
                    println("File downloaded successfully to: $path")
                } else {
                    println("Failed to download File. Server returned ${response.code}")
                }
            }
        } catch (e: Exception) {
            println("Error downloading File: ${e.message}")
            throw e
        }
    }

}
