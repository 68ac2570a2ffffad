/*
 * Shows one pending blocked vehicle as a card: it reads the vehicle, an optional supervisor
 * location and paging values from its arguments bundle, then fills in the header colour, plate,
 * situation, address, vehicle text, timestamp and distance. Arrow taps publish swipe events on
 * RxBus rather than changing the card here. The cancel and block buttons start separate activities
 * and pass the vehicle's id. onViewCreated must find the BLOCKED key and set the vehicle field
 * before onResume can publish the map-focus event.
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
import com.seldavan.iparque.enforcer.activity.BlockVehicleActivity
import com.seldavan.iparque.enforcer.activity.CancelBlockedVehicleActivity
import com.seldavan.iparque.enforcer.enums.BlockedVehicleState
import com.seldavan.iparque.enforcer.events.MapFocusPendingBlockedVehicleEvent
import com.seldavan.iparque.enforcer.events.SwipeLeftEvent
import com.seldavan.iparque.enforcer.events.SwipeRightEvent
import com.seldavan.iparque.enforcer.helpers.LocationHelper
import com.seldavan.iparque.enforcer.helpers.VehicleHelper
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO

class PendingBlockedVehicleDetailsFragment : Fragment() {
    /**
     * Set only in onViewCreated, and only when the arguments contain the BLOCKED key, so onResume
     * has to check isInitialized before using it.
     */
    private lateinit var _pendingBlockedVehicle: BlockedVehicleACO

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pending_blocked_vehicle_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Without this key the layout keeps its defaults, no listeners are attached and the
            // vehicle field stays unset.
            if (!it.containsKey("com.seldavan.iparque.enforcer.BLOCKED")) {
                return
            }

            _pendingBlockedVehicle = it.getSerializable("com.seldavan.iparque.enforcer.BLOCKED") as BlockedVehicleACO

            // May be null, and then the distance stays at its unknown value of -1.0f.
            val supervisorLocation = it.getParcelable<Location?>("com.seldavan.iparque.enforcer.SUPERVISOR_LOCATION")

            val header = view.findViewById<View>(R.id.header)
            val licensePlate = view.findViewById<TextView>(R.id.license_plate)
            val vehicle = view.findViewById<TextView>(R.id.vehicle)
            val situation = view.findViewById<TextView>(R.id.situation)
            val distance = view.findViewById<TextView>(R.id.distance)
            val street = view.findViewById<TextView>(R.id.street)
            val clockIcon = view.findViewById<ImageView>(R.id.clock_icon)
            val timestamp = view.findViewById<TextView>(R.id.timestamp)
            val cancelButton = view.findViewById<Button>(R.id.cancel_button)
            val blockButton = view.findViewById<Button>(R.id.block_button)
            val leftArrow = view.findViewById<ImageView>(R.id.left_arrow)
            val cardInfoText = view.findViewById<TextView>(R.id.card_info_text)
            val rightArrow = view.findViewById<ImageView>(R.id.right_arrow)

            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for a colour string it cannot parse.
            header.setBackgroundColor(Color.parseColor(_pendingBlockedVehicle.situation?.color))

            licensePlate.text = _pendingBlockedVehicle.vehicle?.licensePlate
            situation.text = _pendingBlockedVehicle.situation?.name
            street.text = _pendingBlockedVehicle.location?.name

            // All four views are made visible first, so each later branch only has to hide what
            // does not apply.
            clockIcon.visibility = View.VISIBLE
            timestamp.visibility = View.VISIBLE
            leftArrow.visibility = View.VISIBLE
            rightArrow.visibility = View.VISIBLE

            // A pending block with a notice shows the notice date. Otherwise the block date is
            // shown, and if neither exists the clock and timestamp are hidden.
            if (_pendingBlockedVehicle.stateId == BlockedVehicleState.PENDING.stateId && _pendingBlockedVehicle.notice != null) {
                timestamp.text = DateFormatter.FORMAT_USER_FRIENDLY.format(_pendingBlockedVehicle.notice!!.date)
            }
            else if (_pendingBlockedVehicle.blockedDateTime != null) {
                timestamp.text = DateFormatter.FORMAT_USER_FRIENDLY.format(_pendingBlockedVehicle.blockedDateTime!!)

            }
            else {
                clockIcon.visibility = View.GONE
                timestamp.visibility = View.GONE
            }

            // Bundle.getBoolean returns false for a missing key, so an absent flag hides its
            // arrow.
            if (!it.getBoolean("com.seldavan.iparque.enforcer.HAS_PREVIOUS")) {
                leftArrow.visibility = View.GONE
            }

            if (!it.getBoolean("com.seldavan.iparque.enforcer.HAS_NEXT")) {
                rightArrow.visibility = View.GONE
            }

            // The arrows do not page themselves; they only publish events, and whatever subscribes
            // on RxBus acts on them.
            leftArrow.setOnClickListener {
                RxBus.publish(SwipeLeftEvent())
            }

            rightArrow.setOnClickListener {
                RxBus.publish(SwipeRightEvent())
            }

            // Builds the position text from two integers and the R.string.of text. For example,
            // CURRENT 3 and TOTAL 5 give "3", the resource text, then "5". getInt returns 0 for a
            // missing key.
            cardInfoText.text = "${it.getInt("com.seldavan.iparque.enforcer.CURRENT")} ${resources.getString(
                R.string.of)} ${it.getInt("com.seldavan.iparque.enforcer.TOTAL")}"

            // Stays -1.0f when either location is missing, and is then passed as is to
            // LocationHelper.format.
            var calculatedDistance = -1.0f

            if (supervisorLocation != null && _pendingBlockedVehicle.location != null) {
                calculatedDistance = LocationHelper.calculate(supervisorLocation.latitude,
                    supervisorLocation.longitude,
                    _pendingBlockedVehicle.location!!.latitude,
                    _pendingBlockedVehicle.location!!.longitude)
            }

            // When the street name is not empty, the door number is appended after the
            // street_and_door_number text. When it is empty, the door number follows the
            // port_number text alone.
            if (_pendingBlockedVehicle.location != null) {
                if (_pendingBlockedVehicle.location!!.doorNumber != null) {
                    if (street.text.isNotEmpty()) {
                        street.text = street.text.toString() + resources.getString(
                            R.string.street_and_door_number) + _pendingBlockedVehicle.location!!.doorNumber
                    }
                    else {
                        street.text = resources.getString(
                            R.string.port_number) + _pendingBlockedVehicle.location!!.doorNumber
                    }
                }
                else {
                    vehicle.visibility = View.GONE
                }
            }
            else {
                vehicle.visibility = View.GONE
            }

            // The vehicle line's final visibility is decided here. It is shown only when
            // VehicleHelper returns text that is not blank.
            if (_pendingBlockedVehicle.vehicle != null) {
                val vehicleStr = VehicleHelper.getVehicleInfoDisplayText(_pendingBlockedVehicle.vehicle!!)

                if (vehicleStr.isNotBlank()) {
                    vehicle.visibility = View.VISIBLE
                    vehicle.text = vehicleStr
                }
                else {
                    vehicle.visibility = View.GONE
                }
            }
            else {
                vehicle.visibility = View.GONE
            }

            // Formats either the computed distance or the -1.0f value for an unknown distance.
            distance.text = LocationHelper.format(calculatedDistance)

            // Cancelling sends only the id. The block button below also sends the state id and the
            // label number.
            cancelButton.setOnClickListener {
                val i = Intent(this.activity, CancelBlockedVehicleActivity::class.java)
                i.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", _pendingBlockedVehicle.id)
                startActivity(i)
            }

            blockButton.setOnClickListener {
                val i = Intent(this.activity, BlockVehicleActivity::class.java)
                i.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", _pendingBlockedVehicle.id)
                i.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_STATE_ID", _pendingBlockedVehicle.stateId)
                i.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_LABEL_NUMBER", _pendingBlockedVehicle.labelNumber)
                startActivity(i)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Publishes the map-focus event each time this fragment resumes, but only after
        // onViewCreated has loaded a vehicle.
        if (::_pendingBlockedVehicle.isInitialized) {
            RxBus.publish(MapFocusPendingBlockedVehicleEvent(_pendingBlockedVehicle))
        }
    }
}
