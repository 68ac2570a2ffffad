/*
 * Turns CameraX analysis frames into JPEG data URLs sent over a Socket.IO connection, processing
 * one frame in sixty. Each sampled frame becomes a bitmap and is rotated upright unless the device
 * is in landscape. It is handed to the listener at full size, then scaled to fit the configured
 * compression box, JPEG-encoded, Base64-encoded and emitted as a "message" event. The frame
 * counter is the only state kept between calls.
 */
package com.seldavan.iparque.enforcer.utilities

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.seldavan.iparque.enforcer.listeners.OnImageAnalyzeToSocketListener
import io.socket.client.Socket
import java.io.ByteArrayOutputStream
import org.json.JSONObject

/**
 * This class is the implementation of ImageAnalysis.Analyzer which is used to analyze
 * the camera images.
 */
class PlateImageAnalyzer(
    private var socket: Socket?,
    private val imageListener: OnImageAnalyzeToSocketListener,
    private var resources: Resources,
    private val picturesCompressionWidth: Float,
    private val picturesCompressionHeight: Float,
    private val picturesCompressionQuality: Int
) : ImageAnalysis.Analyzer {
    /**
     * Counts every frame received, sampled or not, so frames 0, 60, 120 and so on are the ones
     * processed.
     */
    private var frameSkipCounter = 0

    @SuppressLint("UnsafeExperimentalUsageError")
    override fun analyze(image: ImageProxy) {
        // Only every 60th frame is sent
        if (frameSkipCounter % 60 == 0) {
            var bitmap = image.toBitmap()
            var base64Bitmap: String

            // In landscape the frame is used as delivered; otherwise it is rotated by the frame's
            // rotationDegrees first, so the listener and the socket receive the same upright
            // bitmap.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageListener.setImage(bitmap)
                base64Bitmap = bitmapToBase64(bitmap)
            } else {
                bitmap = rotateBitmap(bitmap, image.imageInfo.rotationDegrees)
                imageListener.setImage(bitmap)
                base64Bitmap = bitmapToBase64(bitmap)
            }

            // With no socket the frame is still converted and passed to the listener, but nothing
            // is emitted.
            socket?.emit(
                "message",
                JSONObject().put("file", "data:image/jpeg;base64,$base64Bitmap")
            )
        }

        // Closing the proxy on every path lets CameraX deliver the next frame.
        frameSkipCounter++
        image.close()
    }

    private fun rotateBitmap(source: Bitmap, rotationDegrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    private fun bitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val scaledBitmap =
            scaleBitmap(bitmap, picturesCompressionWidth, picturesCompressionHeight)
        scaledBitmap.compress(
            Bitmap.CompressFormat.JPEG,
            picturesCompressionQuality,
            byteArrayOutputStream
        )
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Fits the bitmap inside width by height while keeping its aspect ratio: width is tried first
     * and height only caps it. For 1920x1080 into 640x480, the ratio 1.78 gives 640x360. For
     * 1080x1920, the height of 1137 exceeds 480, so the result is 270x480.
     */
    private fun scaleBitmap(source: Bitmap, width: Float, height: Float): Bitmap {
        val bitmapRatio: Float = source.width.toFloat() / source.height.toFloat()
        var newWidth = width
        var newHeight = newWidth / bitmapRatio
        if (newHeight > height) {
            newHeight = height
            newWidth = newHeight * bitmapRatio
        }

        return Bitmap.createScaledBitmap(source, newWidth.toInt(), newHeight.toInt(), true)
    }
}
