package com.seldavan.iparque.enforcer.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.listeners.OnAutoLicencePlateInsertListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet to confirm a plate read by the camera, or to type one in. The plate field starts
 * with the plate read, if any. The retry button shows only when tryAgain is set, and the time out
 * message only when hasCameraTimeout is set. The values travel in the arguments, so that the
 * system can re-create the sheet; the listener handed in is the host activity, where a re-created
 * sheet finds it again.
 */
class AutoInsertLicencePlateBottomSheetDialogFragment() : BottomSheetDialogFragment() {

    constructor(licencePlate: String?, tryAgain: Boolean, hasCameraTimeout: Boolean, listener: OnAutoLicencePlateInsertListener) : this() {
        arguments = bundleOf(LICENCE_PLATE to licencePlate, TRY_AGAIN to tryAgain, HAS_CAMERA_TIMEOUT to hasCameraTimeout)
    }

    private val licencePlate get() = requireArguments().getString(LICENCE_PLATE)
    private val tryAgain get() = requireArguments().getBoolean(TRY_AGAIN)
    private val hasCameraTimeout get() = requireArguments().getBoolean(HAS_CAMERA_TIMEOUT)
    private val listener get() = activity as OnAutoLicencePlateInsertListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.dialog_auto_insert_licence_plate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        val timeoutMessage = view.findViewById<TextView>(R.id.timeout_message)
        val licencePlateText = view.findViewById<EditText>(R.id.licence_plate)
        val retryButton = view.findViewById<Button>(R.id.retry_button)
        val insertButton = view.findViewById<Button>(R.id.insert_button)

        timeoutMessage.visibility = if (hasCameraTimeout) View.VISIBLE else View.GONE
        retryButton.visibility = if (tryAgain) View.VISIBLE else View.GONE
        licencePlateText.setText(licencePlate ?: "")

        retryButton.setOnClickListener {
            dismiss()
            listener.onRetry()
        }

        // An empty field is not sent; the host dismisses the sheet once it has the plate.
        insertButton.setOnClickListener {
            val plate = licencePlateText.text.toString().trim().uppercase()
            if (plate.isNotEmpty()) {
                listener.onInsert(plate)
            }
        }
    }

    companion object {
        private const val LICENCE_PLATE = "licencePlate"
        private const val TRY_AGAIN = "tryAgain"
        private const val HAS_CAMERA_TIMEOUT = "hasCameraTimeout"
    }
}
