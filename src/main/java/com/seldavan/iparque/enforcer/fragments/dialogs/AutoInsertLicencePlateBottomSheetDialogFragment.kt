package com.seldavan.iparque.enforcer.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.listeners.OnAutoLicencePlateInsertListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet to confirm a plate read by the camera, or to type one in. The plate field starts
 * with the plate read, if any. The retry button shows only when tryAgain is set, and the time out
 * message only when hasCameraTimeout is set.
 */
class AutoInsertLicencePlateBottomSheetDialogFragment(
    private val licencePlate: String?,
    private val tryAgain: Boolean,
    private val hasCameraTimeout: Boolean,
    private val listener: OnAutoLicencePlateInsertListener
) : BottomSheetDialogFragment() {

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
}
