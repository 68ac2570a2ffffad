/*
 * Runs a camera screen that reads a vehicle licence plate through a socket connection, then checks
 * the plate and moves on to the next enforcement screen. onCreate builds the fallback timer, opens
 * the socket and binds the camera preview and analyzer, in that order, because openSocket starts
 * the timer and the analyzer is built with the socket held at that moment. A plate arrives either
 * from a socket message, from the manual button or from the timeout sheet. All three go through
 * the bottom sheet and onInsert, which runs CheckLicensePlateTask. Its reply is parsed into the
 * shared enforcement, the contracted service usage is counted when one exists, and the activity
 * opens the vehicle situation or infraction screen.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.seldavan.iparque.enforcer.AlertDialogManager
import com.seldavan.iparque.enforcer.EnforcementFlow
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.asynctasks.CheckLicensePlateTask
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICheckLicensePlateTaskCallback
import com.seldavan.iparque.enforcer.asynctasks.data.CheckLicensePlateTaskDataAdapter
import com.seldavan.iparque.enforcer.data.Country
import com.seldavan.iparque.enforcer.data.Vehicle
import com.seldavan.iparque.enforcer.data.licenceplate.PlateDataResponse
import com.seldavan.iparque.enforcer.extention.showSafeDialog
import com.seldavan.iparque.enforcer.fragments.dialogs.AutoInsertLicencePlateBottomSheetDialogFragment
import com.seldavan.iparque.enforcer.listeners.OnAutoLicencePlateInsertListener
import com.seldavan.iparque.enforcer.listeners.OnImageAnalyzeToSocketListener
import com.seldavan.iparque.enforcer.repository.EntityRepository
import com.seldavan.iparque.enforcer.utilities.PlateImageAnalyzer
import com.seldavan.iparque.enforcer.xml.parsers.CheckLicensePlateXmlParser
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import rx.Observer
import java.io.IOException
import java.io.StringReader
import java.net.URISyntaxException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LicencePlateCameraReaderActivity : EnforcementActivity(), OnAutoLicencePlateInsertListener,
    OnImageAnalyzeToSocketListener, ICheckLicensePlateTaskCallback {
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var imageAnalyzer: ImageAnalysis
    private lateinit var previewView: PreviewView
    private lateinit var previewImageView: AppCompatImageView
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Last bitmap handed over through setImage; stopReading shows it over the live preview so the
     * frozen frame stays on screen while the sheet is open.
     */
    private var sentImage: Bitmap? = null
    private var bottomSheetDialog: AutoInsertLicencePlateBottomSheetDialogFragment? = null
    private var socket: Socket? = null
    private lateinit var onNewMessage: Emitter.Listener
    /**
     * Set once a plate is inserted and cleared by restartReading; while true, canShowBottomSheet
     * refuses so late socket messages or the timer cannot open a second sheet.
     */
    private var wasLicencePlateRead: Boolean = false
    /**
     * True from onInsert until the check reply arrives; it blocks both new sheets and
     * restartReading while a request is in flight.
     */
    private var checkingLicencePlate: Boolean = false
    private lateinit var countDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_licence_plate_camera_reader)
        settings = Settings(applicationContext)

        previewView = findViewById(R.id.view_finder)
        previewImageView = findViewById(R.id.view_finder_image)
        val closeBtn: AppCompatImageView = findViewById(R.id.btn_close)
        val licencePlateBtn: AppCompatImageView = findViewById(R.id.btn_licence_plate)

        closeBtn.setOnClickListener {
            stopReading()
            closeSocket()
            onBackPressed()
        }

        licencePlateBtn.setOnClickListener {
            stopReading()
            // Opens a manual entry sheet with no plate, unless one is already showing, so repeated
            // taps do not stack sheets.
            if (bottomSheetDialog == null || bottomSheetDialog?.isVisible == false) {
                bottomSheetDialog = AutoInsertLicencePlateBottomSheetDialogFragment(
                    null, false, false, this
                )
                bottomSheetDialog!!.isCancelable = true
                bottomSheetDialog!!.showSafeDialog(supportFragmentManager, null)
            }
        }

        // Falls back to manual insertion when no plate is read in time
        countDownTimer = object : CountDownTimer(10000, 1000) {
            // Ten seconds after openSocket starts it (10000 ms total, and onTick does nothing),
            // reading stops. If a sheet is still allowed, it opens one flagged for retry and
            // timeout.
            override fun onFinish() {
                stopReading()
                if (!canShowBottomSheet()) {
                    return
                }
                if (!isDestroyed) {
                    bottomSheetDialog = AutoInsertLicencePlateBottomSheetDialogFragment(
                        null, tryAgain = true, true, this@LicencePlateCameraReaderActivity
                    )
                    bottomSheetDialog!!.isCancelable = true
                    bottomSheetDialog!!.showSafeDialog(supportFragmentManager, null)
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }

        // A single worker thread runs the frame analysis off the main thread; onDestroy and
        // onBackPressed shut it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
        openSocket()
        startCamera()
    }

    /**
     * Sent as URL query parameters, not HTTP headers: with the one entry set in openSocket the
     * query becomes "Authorization=" followed by the token.
     */
    private val extraHeaders: MutableMap<String, String> = HashMap()
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // Runs on the main executor once the provider is ready, so the preview and analyzer are
        // created only here; stopAnalyzer or startAnalyser called before this point would hit an
        // uninitialized imageAnalyzer.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            imageAnalyzer = ImageAnalysis.Builder().build()

            startAnalyser()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Clears earlier bindings before binding the back camera to this lifecycle. A
                // binding failure is only printed, which leaves the preview empty.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageAnalyzer
                )
            } catch (exc: Exception) {
                exc.printStackTrace()
            }

        }, ContextCompat.getMainExecutor(this))
    }

    private fun openSocket() {
        val sessionManager = SessionManager(applicationContext)
        extraHeaders["Authorization"] = sessionManager.authenticationToken
        try {
            val options = IO.Options()
            // Restricts the client to the websocket transport.
            options.transports = arrayOf("websocket")
            options.query = extraHeaders.entries.joinToString("&") { it.key + "=" + it.value }
            socket = IO.socket(getString(R.string.plate_reader_url), options)
            socket?.on(Socket.EVENT_CONNECT) { Log.d(PLATE_SOCKET, "Connected to server") }
            socket?.on(Socket.EVENT_CONNECT_ERROR) { Log.d(PLATE_SOCKET, "Connection Error") }
            socket?.on(Socket.EVENT_DISCONNECT) { Log.d(PLATE_SOCKET, "Disconnected from server") }
            // Handles every "message" event. Only a JSONObject first argument is read, only the
            // first vehicle is used, and an empty plate text is ignored so reading and the timer
            // keep running.
            onNewMessage = Emitter.Listener { args ->
                Log.d(PLATE_SOCKET, "Message received")
                if (args[0] is JSONObject) {
                    val data: JSONObject = args[0] as JSONObject
                    Log.d(PLATE_SOCKET, "Message received jsonString: $data")
                    try {
                        val response = Gson().fromJson(
                            data.toString(), PlateDataResponse::class.java
                        )
                        if (response.vehicles.isNotEmpty()) {
                            val vehicle = response.vehicles[0]
                            if (vehicle.licence_plate.text.isEmpty()) {
                                return@Listener
                            }
                            val licencePlate: String = vehicle.licence_plate.text
                            Log.d(PLATE_SOCKET, "Licence Plate: $licencePlate")
                            // Stopping before the sheet check freezes the frame and detaches the
                            // analyzer even when no sheet can be shown.
                            stopReading()
                            if (!canShowBottomSheet()) {
                                return@Listener
                            }
                            bottomSheetDialog =
                                AutoInsertLicencePlateBottomSheetDialogFragment(
                                    licencePlate,
                                    tryAgain = false,
                                    hasCameraTimeout = false,
                                    this
                                )
                            bottomSheetDialog!!.isCancelable = true
                            bottomSheetDialog!!.showSafeDialog(supportFragmentManager, null)
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
            }
            socket?.on("message", onNewMessage)
            socket?.connect()
            // Started only after connect succeeds; a URISyntaxException from a bad server URL
            // skips it, so no timeout sheet appears in that case.
            countDownTimer.start()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Gate shared by the socket listener and the timer. It answers false while the activity is
     * finishing or destroyed, while a sheet is visible, after a plate was inserted, or during a
     * check.
     */
    private fun canShowBottomSheet(): Boolean {
        if (isFinishing) return false
        if (bottomSheetDialog != null && bottomSheetDialog!!.isVisible) return false
        if (wasLicencePlateRead) return false
        if (checkingLicencePlate) return false
        return !isDestroyed
    }

    /**
     * Called from the socket listener thread, the timer and click handlers, so the view change is
     * posted to the UI thread.
     */
    private fun stopReading() {
        runOnUiThread {
            if (sentImage != null) {
                previewImageView.setImageBitmap(sentImage)
                previewImageView.visibility = View.VISIBLE
            }
        }
        // Clearing the socket and cancelling the timer first means a later timer finish cannot
        // fire for this reading round.
        invalidateSocket()
        stopAnalyzer()
    }

    /**
     * Used by the sheet's retry and after a failed check. openSocket must run before startAnalyser
     * so the new analyzer gets the freshly created socket rather than the null one left by
     * stopReading.
     */
    private fun restartReading() {
        if (checkingLicencePlate) {
            return
        }
        runOnUiThread { previewImageView.visibility = View.GONE }
        openSocket()
        startAnalyser()
        wasLicencePlateRead = false
    }

    /**
     * Only drops the reference and cancels the timer; it calls no disconnect, so the later
     * closeSocket has no socket left to act on.
     */
    private fun invalidateSocket() {
        socket = null
        countDownTimer.cancel()
    }

    private fun closeSocket() {
        socket?.disconnect()
        socket?.off("message", onNewMessage)
        socket?.close()
    }

    /**
     * Each call builds a new PlateImageAnalyzer with the current socket, this activity as
     * listener, and the picture compression width, height and quality from settings.
     */
    private fun startAnalyser() {
        imageAnalyzer.setAnalyzer(
            cameraExecutor,
            PlateImageAnalyzer(
                socket,
                this,
                resources,
                settings.picturesCompressionWidth,
                settings.picturesCompressionHeight,
                settings.picturesCompressionQuality
            )
        )
    }

    private fun stopAnalyzer() {
        imageAnalyzer.clearAnalyzer()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeSocket()
        cameraProvider.unbindAll()
        cameraExecutor.shutdown()
    }

    /**
     * Instead of plain back navigation, it releases the socket and executor, opens
     * InfractionActivity and finishes; onDestroy then repeats the cleanup, and a second shutdown
     * of the executor has no further effect.
     */
    override fun onBackPressed() {
        closeSocket()
        cameraExecutor.shutdown()
        startActivity(Intent(this, InfractionActivity::class.java))
        finish()
    }

    /**
     * Entry point for any plate chosen in the sheet. The flags are set before the task runs so no
     * socket message or timer can reopen a sheet during the check.
     */
    override fun onInsert(licencePlate: String?) {
        stopReading()
        checkingLicencePlate = true
        if (bottomSheetDialog != null && bottomSheetDialog!!.isVisible) {
            bottomSheetDialog!!.dismiss()
        }
        wasLicencePlateRead = true
        // The vehicle is stored on the shared enforcement, which CheckLicensePlateTaskDataAdapter
        // reads for the request.
        enforcement.vehicle = Vehicle(licencePlate, Country(0, "", 0))
        CheckLicensePlateTask(this, CheckLicensePlateTaskDataAdapter(enforcement), this).execute()
    }

    override fun onRetry() {
        restartReading()
    }

    /**
     * The checking flag is cleared first; otherwise onRetry, used in both error branches, would
     * return early from restartReading and the camera would stay stopped.
     */
    override fun onCheckLicensePlateResponse(result: String?) {
        checkingLicencePlate = false
        try {
            CheckLicensePlateXmlParser(this, enforcement).parse(StringReader(result))
        } catch (e: XmlPullParserException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.vehicle_situation),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            onRetry()
            return
        } catch (e: IOException) {
            AlertDialogManager.showAlertDialog(
                this,
                resources.getString(R.string.vehicle_situation),
                resources.getString(R.string.request_error),
                resources.getString(R.string.ok)
            )
            onRetry()
            return
        }
        // With a camera reading service in the session, navigation waits for the usage increase;
        // otherwise it happens at once.
        if (sessionManager.cameraReadingService != null) {
            increaseContractedServiceUsage()
        } else {
            openInfractionAndVehicleDataActivity()
        }
    }

    /**
     * Both onNext and onError continue to the next screen, so a failed usage update never blocks
     * the enforcement.
     */
    private fun increaseContractedServiceUsage() {
        EntityRepository()
            .increaseContractedServiceUsage(
                sessionManager.entity, sessionManager.cameraReadingService.id
            )?.subscribe(object : Observer<SaveResponse> {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    openInfractionAndVehicleDataActivity()
                }

                override fun onNext(saveResponse: SaveResponse) {
                    openInfractionAndVehicleDataActivity()
                }
            })
    }

    /**
     * Defaults to the infraction and vehicle data screen and switches to VehicleSituationActivity
     * when the parsed reply left one or more vehicle situations. Both intents carry the
     * FROM_CAMERA extra set to true.
     */
    private fun openInfractionAndVehicleDataActivity() {
        var intent = Intent(this@LicencePlateCameraReaderActivity, InfractionAndVehicleDataActivity::class.java).putExtra(
            "com.seldavan.iparque.enforcer.FROM_CAMERA",
            true
        )
        enforcement.flow = EnforcementFlow.ISSUE_INFRACTION
        if (enforcement.vehicleSituations != null && enforcement.vehicleSituations.size > 0) {
            intent = Intent(
                this@LicencePlateCameraReaderActivity,
                VehicleSituationActivity::class.java
            ).putExtra(
                "com.seldavan.iparque.enforcer.FROM_CAMERA",
                true
            )
        }
        startActivity(intent)
        finish()
    }

    override fun setImage(image: Bitmap) {
        sentImage = image
    }

    companion object {
        private const val PLATE_SOCKET = "Plate socket"
        /**
         * Holds the same event name as the "message" literal used when registering and removing
         * the listener.
         */
        private const val PLATE_EVENT = "message"
    }
}
