/*
 * Draws blocked-vehicle markers for a Google Map cluster manager. A single item gets a car icon
 * tinted with its situation's color, and a group gets a badge showing how many items it holds.
 * DefaultClusterRenderer calls the two onBefore hooks before it adds a new marker and calls
 * onClusterUpdated when it reuses an existing cluster marker, so both cluster paths build the same
 * badge.
 */
package com.seldavan.iparque.enforcer.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.BlockedVehicleMapItem
import com.seldavan.iparque.enforcer.helpers.BitmapHelper
import com.seldavan.sdk.iparque.models.blocked.vehicles.Situation
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class BlockedVehicleCustomClusterRenderer(context: Context, map: GoogleMap?,
                                          clusterManager: ClusterManager<BlockedVehicleMapItem>
) : DefaultClusterRenderer<BlockedVehicleMapItem>(context, map, clusterManager) {
    /**
     * Holds the constructor context, assigned in init, and is used to load the car drawable and
     * the cluster background.
     */
    private val mContext: Context

    override fun onBeforeClusterItemRendered(item: BlockedVehicleMapItem, markerOptions: MarkerOptions) {
        // A vehicle with no situation gets a null icon, and MarkerOptions then falls back to the
        // default map pin.
        val situation: Situation? = item.vehicle.situation
        val icon: BitmapDescriptor? = if (situation != null) BitmapHelper.vectorToBitmap(
            mContext, R.drawable.ic_directions_car_white_24dp, situation.color
        ) else null
        markerOptions.icon(icon)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<BlockedVehicleMapItem>, markerOptions: MarkerOptions) {
        // A new generator is built for each cluster, and its text is the item count, so a cluster
        // of 12 vehicles shows "12" on the cluster shape.
        val iconFactory = IconGenerator(mContext.applicationContext)
        iconFactory.setBackground(ResourcesCompat.getDrawable(mContext.resources, R.drawable.shape_cluster, null))
        iconFactory.setTextAppearance(R.style.Text_White)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(cluster.size.toString())))
    }

    override fun onClusterUpdated(cluster: Cluster<BlockedVehicleMapItem>, marker: Marker) {
        // The super call runs first, and the icon is then replaced so the badge shows the new
        // count when a reused marker's cluster changes size.
        super.onClusterUpdated(cluster, marker)
        val iconFactory = IconGenerator(mContext.applicationContext)
        iconFactory.setBackground(ResourcesCompat.getDrawable(mContext.resources, R.drawable.shape_cluster, null))
        iconFactory.setTextAppearance(R.style.Text_White)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(cluster.size.toString())))
    }

    /**
     * Runs during construction, before the renderer draws anything, so mContext is set before any
     * hook reads it.
     */
    init {
        mContext = context
    }
}
