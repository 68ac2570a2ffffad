/*
 * Draws removal-vehicle markers and cluster badges for a Google Map cluster manager. Each
 * vehicle's icon color comes from its notice's situation or, if it has no notice, from its
 * request's situation. Cluster markers show the item count on the same shape and text style, both
 * when first drawn and when an existing marker is reused for a changed cluster.
 */
package com.seldavan.iparque.enforcer.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.RemovalVehicleMapItem
import com.seldavan.iparque.enforcer.helpers.BitmapHelper
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Request
import com.seldavan.sdk.iparque.models.enforcement.Situation
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class RemovalVehicleCustomClusterRender(context: Context, map: GoogleMap?,
                                        clusterManager: ClusterManager<RemovalVehicleMapItem>
) : DefaultClusterRenderer<RemovalVehicleMapItem>(context, map, clusterManager) {
    /**
     * Set from the constructor argument in init, and used by every hook to load drawables and
     * resources.
     */
    private val mContext: Context

    override fun onBeforeClusterItemRendered(item: RemovalVehicleMapItem, markerOptions: MarkerOptions) {
        // A notice takes precedence over a request, and if a vehicle has neither, no icon is set,
        // so the marker keeps the default pin.
        if (item.getVehicle().notice != null) {
            val notice: Notice? = item.getVehicle().notice
            // The non-null assertion depends on getVehicle() returning the same notice that was
            // checked above. A notice whose situation is null yields a null icon, which again
            // means the default pin.
            val situation: Situation? = notice!!.situation
            val icon: BitmapDescriptor? = if (situation != null) BitmapHelper.vectorToBitmap(
                mContext, R.drawable.ic_directions_car_white_24dp, situation.color
            ) else null
            markerOptions.icon(icon)
        } else if (item.getVehicle().request != null) {
            val request: Request? = item.getVehicle().request
            // The request's situation is read as a non-null type, so this branch always tints the
            // car with its color.
            val situation: Situation = request!!.situation
            val icon: BitmapDescriptor? = BitmapHelper.vectorToBitmap(mContext, R.drawable.ic_directions_car_white_24dp, situation.color)
            markerOptions.icon(icon)
        }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<RemovalVehicleMapItem>, markerOptions: MarkerOptions) {
        // Builds a fresh generator for each call, so a cluster of 5 items gets a bitmap reading
        // "5".
        val iconFactory = IconGenerator(mContext.applicationContext)
        iconFactory.setBackground(ResourcesCompat.getDrawable(mContext.resources, R.drawable.shape_cluster, null))
        iconFactory.setTextAppearance(R.style.Text_White)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(cluster.size.toString())))
    }

    override fun onClusterUpdated(cluster: Cluster<RemovalVehicleMapItem>, marker: Marker) {
        // After the default update, the icon is redrawn so the count matches the cluster's current
        // size.
        super.onClusterUpdated(cluster, marker)
        val iconFactory = IconGenerator(mContext.applicationContext)
        iconFactory.setBackground(ResourcesCompat.getDrawable(mContext.resources, R.drawable.shape_cluster, null))
        iconFactory.setTextAppearance(R.style.Text_White)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(cluster.size.toString())))
    }

    init {
        mContext = context
    }
}
