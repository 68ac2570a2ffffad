/*
 * Fills a pending-removal card from its fragment arguments. These are the Removal itself, an
 * optional supervisor location, the HAS_PREVIOUS and HAS_NEXT flags, and the CURRENT and TOTAL
 * position. onViewCreated reads them once and fills each field through fallbacks across the
 * removal's notice, request and location. It also stores the removal in _pendingRemoval, which
 * onResume needs in order to publish the map focus event. The cancel button passes only the
 * removal's id, while the remove button passes the whole removal.
 */
package com.seldavan.iparque.enforcer.fragments

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.activity.CancelRemovalActivity
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.events.MapFocusPendingRemovalEvent
import com.seldavan.iparque.enforcer.events.SwipeLeftEvent
import com.seldavan.iparque.enforcer.events.SwipeRightEvent
import com.seldavan.iparque.enforcer.helpers.LocationHelper
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.sdk.iparque.models.enforcement.Removal

/**
 * Shows one pending removal as a card in a paged set. The arrows only publish swipe events on
 * RxBus, and the buttons open the cancel screen or hand the removal back to RemovalActivity.
 */
class PendingRemovalDetailsFragment : Fragment() {
    /**
     * Set only in onViewCreated, and only when the REMOVAL argument is present. It stays null
     * otherwise, and onResume then publishes nothing.
     */
    private var _pendingRemoval: Removal? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pending_removal_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Without the REMOVAL argument the inflated layout is left as it is.
            if (!it.containsKey("com.seldavan.iparque.enforcer.REMOVAL")) {
                return
            }

            // This assumes the Serializable stored under REMOVAL is a Removal; any other type
            // makes the cast throw ClassCastException.
            val removal = it.getSerializable("com.seldavan.iparque.enforcer.REMOVAL") as Removal
            _pendingRemoval = removal

            // Optional. A missing key gives null, and the distance label then takes the -1 path
            // below.
            val supervisorLocation = it.getParcelable<Location?>("com.seldavan.iparque.enforcer.SUPERVISOR_LOCATION")

            val header = view.findViewById<View>(R.id.header)
            val licensePlate = view.findViewById<TextView>(R.id.license_plate)
            val vehicle = view.findViewById<TextView>(R.id.vehicle)
            val situation = view.findViewById<TextView>(R.id.situation)
            val distance = view.findViewById<TextView>(R.id.distance)
            val street = view.findViewById<TextView>(R.id.street)
            val timestamp = view.findViewById<TextView>(R.id.timestamp)
            val cancelButton = view.findViewById<Button>(R.id.cancel_button)
            val removeButton = view.findViewById<Button>(R.id.remove_button)
            val leftArrow = view.findViewById<ImageView>(R.id.left_arrow)
            val cardInfoText = view.findViewById<TextView>(R.id.card_info_text)
            val rightArrow = view.findViewById<ImageView>(R.id.right_arrow)

            // The notice's situation wins over the request's, as on the map markers.
            val removalSituation = removal.notice?.situation ?: removal.request?.situation
            if (removalSituation != null) {
                // parseColor throws IllegalArgumentException for a colour string it cannot parse.
                header.setBackgroundColor(Color.parseColor(removalSituation.color))
            }
            situation.text = removalSituation?.name

            // The plate comes from the notice first, then from the request. When neither has one,
            // the text is null and the view shows nothing.
            licensePlate.text = removal.notice?.licensePlate ?: removal.request?.licensePlate
            // The street is taken from the removal's own location name first, then the notice's
            // street, then the request's street name.
            street.text = removal.location?.name ?: removal.notice?.street ?: removal.request?.street?.name

            // With street text "X" and door 12, the label becomes "X" + street_and_door_number +
            // "12". With no street text, it becomes port_number + "12" alone.
            if (removal.location?.doorNumber != null) {
                street.text = if (!street.text.isNullOrEmpty())
                    street.text.toString() + resources.getString(R.string.street_and_door_number) + removal.location.doorNumber
                else
                    resources.getString(R.string.port_number) + removal.location.doorNumber
            }

            // The notice date when there is one, otherwise the date of the removal itself.
            timestamp.text = DateFormatter.FORMAT_USER_FRIENDLY.format(removal.notice?.date ?: removal.dateTime)

            // A null vehicle becomes an empty string, so a removal without vehicle data hides the
            // row instead of leaving a blank line.
            val vehicleStr = removal.vehicle?.let { v -> VehicleHelper.getVehicleInfoDisplayText(v) } ?: ""
            if (vehicleStr.isNotBlank()) {
                vehicle.visibility = View.VISIBLE
                vehicle.text = vehicleStr
            } else {
                vehicle.visibility = View.GONE
            }

            // getBoolean returns false for a missing key, so each arrow stays hidden unless its
            // flag is passed as true.
            leftArrow.visibility = if (it.getBoolean("com.seldavan.iparque.enforcer.HAS_PREVIOUS")) View.VISIBLE else View.GONE
            rightArrow.visibility = if (it.getBoolean("com.seldavan.iparque.enforcer.HAS_NEXT")) View.VISIBLE else View.GONE

            leftArrow.setOnClickListener {
                RxBus.publish(SwipeLeftEvent())
            }

            rightArrow.setOnClickListener {
                RxBus.publish(SwipeRightEvent())
            }

            // For example, CURRENT 2 and TOTAL 5 give "2 <of> 5". getInt returns 0 for a missing
            // key, so without these arguments the label reads "0 <of> 0".
            cardInfoText.text = "${it.getInt("com.seldavan.iparque.enforcer.CURRENT")} ${resources.getString(
                R.string.of)} ${it.getInt("com.seldavan.iparque.enforcer.TOTAL")}"

            // -1 formats as an empty label when no supervisor location was passed.
            var calculatedDistance = -1.0f
            if (supervisorLocation != null) {
                // The distance is read from removal.distance after this call, so the call must
                // come first. A null distance still falls back to -1.
                removal.updateDistance(supervisorLocation.latitude, supervisorLocation.longitude)
                calculatedDistance = removal.distance ?: -1.0f
            }
            distance.text = LocationHelper.format(calculatedDistance)

            cancelButton.setOnClickListener {
                val i = Intent(this.activity, CancelRemovalActivity::class.java)
                // Only the id is passed, so CancelRemovalActivity gets no other removal data from
                // this screen.
                i.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", removal.id)
                startActivity(i)
            }

            // RemovalActivity takes the removal from here: it assigns it first when still
            // unassigned, then opens it.
            removeButton.setOnClickListener {
                val i = Intent(this.activity, RemovalActivity::class.java)
                i.putExtra("com.seldavan.iparque.enforcer.REMOVE_PENDING_REMOVAL", true)
                i.putExtra("com.seldavan.iparque.enforcer.REMOVAL", removal)
                // If a RemovalActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking another one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, so the map focuses this removal each time its card is shown.
        _pendingRemoval?.let { RxBus.publish(MapFocusPendingRemovalEvent(it)) }
    }
}
