/*
 * Handles Firebase push messages for the enforcer app by reading the data payload's "type" key and
 * routing on it. Block, removal and unblock messages post notifications that open the matching
 * screen, then broadcast a local refresh so open lists reload. External payment messages publish
 * an event on RxBus and post nothing. A missing or unknown type becomes a generic message
 * notification. Every posted notification goes through presentNotification, which sets up the
 * channel and raises the stored unread count. onNewToken stores the new token and sends it to the
 * backend.
 */
package com.seldavan.iparque.enforcer.services

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.seldavan.iparque.enforcer.NotificationsSettings
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.RxBus
import com.seldavan.iparque.enforcer.SOAPService
import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.activity.BlockedVehicleCompleteDetailsActivity
import com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivity
import com.seldavan.iparque.enforcer.activity.MessageDetailsActivity
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.asynctasks.SetNotificationTokenTask
import com.seldavan.iparque.enforcer.enums.ExternalPaymentState
import com.seldavan.iparque.enforcer.events.ExternalOffencePaymentEvent
import com.seldavan.iparque.enforcer.helpers.NotificationIntentHelper
import com.seldavan.iparque.enforcer.repository.RemovalRepository
import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.UUID

import rx.Observer

class NotificationMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "A remote notification was received")

        // A null type skips the when block and ends in the generic notification. A missing uuid is
        // replaced with a random one, so every message still gets a notification tag.
        val type = remoteMessage.data["type"]
        val message = remoteMessage.data["message"] ?: ""
        val uuid = remoteMessage.data["uuid"] ?: UUID.randomUUID().toString()

        // Without the notification permission the message is dropped
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        // Each known branch returns on its own, so only unknown or absent types reach the generic
        // notification below.
        type?.let {
            when(it) {
                "block_vehicle" -> {
                    // A missing or non-numeric id gives null from toIntOrNull, so the message is
                    // logged and ignored.
                    val blockedId = remoteMessage.data["blockedVehicleId"]?.toIntOrNull() ?: run {
                        Log.e(TAG, "Blocked ID cast error")
                        return
                    }
                    // With no notification payload, neither the notification nor the refresh
                    // broadcast happens.
                    remoteMessage.notification?.let {
                        configBlockedNotification(it, blockedId)
                        sendBlockRefresh()
                    }?: run {
                        Log.e(TAG, "Empty notification error")
                    }
                    return
                }
                "remove_vehicle" -> {
                    val removalId = remoteMessage.data["vehicleRemovalId"]?.toIntOrNull() ?: run {
                        Log.e(TAG, "Removal ID cast error")
                        return
                    }
                    remoteMessage.notification?.let {
                        // The observations are appended after a space, so an absent value leaves
                        // the body with one trailing space.
                        configRemovalPendingNotification(it, removalId, remoteMessage.data["observations"] ?: "" )
                        sendRemovalRefresh()
                    }?: run {
                        Log.e(TAG, "Empty notification error")
                    }
                    return
                }
                "unblock_vehicle" -> {
                    // Unblock messages carry the removal id under the same key as removal
                    // messages.
                    val removalId = remoteMessage.data["vehicleRemovalId"]?.toIntOrNull() ?: run {
                        Log.e(TAG, "Removal ID cast error")
                        return
                    }
                    remoteMessage.notification?.let {
                        // The notification is posted only after the removal fetch completes, while
                        // the refresh broadcast below goes out at once.
                        configRemovalNotification(it, removalId)
                        sendRemovalRefresh()
                    }?: run {
                        Log.e(TAG, "Empty notification error")
                    }
                    return
                }
                "external_offence_payment" -> {

                    val state = remoteMessage.data["state"]
                    val transactionId = remoteMessage.data["transactionId"]
                    val id = remoteMessage.data["id"]

                    // The event is published only if all three fields are present, the state maps
                    // to a defined ExternalPaymentState, and both ids parse as integers. Otherwise
                    // the message is silently discarded.
                    if(null != state && null != transactionId && null != id
                        && ExternalPaymentState.getExternalPaymentStateByState(state.toString()) !=  ExternalPaymentState.UNDEFINED
                        && transactionId.toIntOrNull() != null && id.toIntOrNull() != null) {
                        // The integer checks above guarantee that parseInt cannot throw here.
                        val paymentCompleted = ExternalOffencePaymentEvent( ExternalPaymentState.getExternalPaymentStateByState(state.toString()), Integer.parseInt(transactionId), Integer.parseInt(id))
                        RxBus.publish(paymentCompleted)
                    }
                    return
                }
                else -> {}
            }
        }

        // The title is always the localized new_message string, and the body may be empty.
        configGeneralNotification(this.getString(R.string.new_message), message, uuid)
    }

    private fun configBlockedNotification(notification: RemoteMessage.Notification, blockedVehicleId: Int) {
        val intent = NotificationIntentHelper.getBlockedNotificationIntent(applicationContext, BlockedVehiclesActivity::class.java, blockedVehicleId, TAG)
        // The request code comes from the current time truncated to Int. This gives each
        // notification its own PendingIntent, so a newer one does not overwrite the tap target of
        // an older one.
        val pendingIntent = getPendingIntent(System.currentTimeMillis().toInt(), intent)
        val channelId = this.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.ic_towed_vehicle_black)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setSound(defaultSoundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setDefaults(-0x1)

        // A fresh random tag means block notifications never replace each other.
        presentNotification(notificationBuilder, channelId, UUID.randomUUID().toString())
    }

    private fun configRemovalPendingNotification(notification: RemoteMessage.Notification, removalId: Int, observations: String) {
        val intent =
            NotificationIntentHelper.getRemovalPendingIntent(applicationContext, RemovalActivity::class.java, removalId, TAG)
        val pendingIntent = getPendingIntent(System.currentTimeMillis().toInt(), intent)
        val channelId = this.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.ic_towed_vehicle_black)
            .setContentTitle(notification.title)
            .setContentText(notification.body + " " + observations)
            .setSound(defaultSoundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setDefaults(-0x1)

        presentNotification(notificationBuilder, channelId, UUID.randomUUID().toString())
    }

    /**
     * Fetches the removal with its "offence" collection to get the blocked vehicle id that the
     * detail screen opens on. If the fetch fails, onError swallows the error and nothing is shown.
     */
    private fun configRemovalNotification(notification: RemoteMessage.Notification, removalId: Int) {
        val sessionManager = SessionManager(applicationContext)
        RemovalRepository().getById(sessionManager.getEntity(), removalId, "offence")
            .subscribe(object : Observer<Removal?> {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {}
                override fun onNext(removal: Removal?) {

                    // The notification depends on the removal's blockedVehicleId being present.
                    val intent = NotificationIntentHelper.getRemovalIntent(
                        applicationContext,
                        BlockedVehicleCompleteDetailsActivity::class.java, removal?.blockedVehicleId!!, TAG)
                    val pendingIntent = getPendingIntent(System.currentTimeMillis().toInt(), intent)
                    val channelId = getString(R.string.default_notification_channel_id)
                    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                        .setSmallIcon(R.drawable.ic_towed_vehicle_black)
                        .setContentTitle(notification.title)
                        .setContentText(notification.body)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent)
                        .setDefaults(-0x1)
                    presentNotification(notificationBuilder, channelId, UUID.randomUUID().toString())
                }
            })
    }

    /**
     * The uuid serves as both the intent's message key and the notification tag. A push that
     * reuses a uuid therefore replaces the earlier notification instead of adding one.
     */
    private fun configGeneralNotification(title: String, message: String, uuid: String) {
        val intent = NotificationIntentHelper.getGeneralIntent(this, MessageDetailsActivity::class.java, uuid, TAG)
        val pendingIntent = getPendingIntent(System.currentTimeMillis().toInt(), intent)
        val channelId = this.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_action_bar)
            .setContentTitle(title)
            .setContentText(message)
            .setSound(defaultSoundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setDefaults(-0x1)

        presentNotification(notificationBuilder, channelId, uuid)
    }

    /**
     * Called by Firebase on a worker thread. The token is saved locally first, so it is kept even
     * if sending it fails.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        NotificationsSettings(this.applicationContext).setToken(newToken)

        applicationContext?.apply {
            // The task is posted to the main looper because AsyncTask.execute must be called from
            // the UI thread.
            Handler(this.mainLooper).post { SetNotificationTokenTask(
                SOAPService.getInstance(this), newToken).execute() }
        }
    }

    /**
     * Shared final step for all notification kinds: set up the channel, raise the unread counter,
     * then post.
     */
    private fun presentNotification(notificationBuilder: NotificationCompat.Builder, channelId: String, tag: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX) }
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE)
        if (notificationManager != null && notificationManager is NotificationManager) {
            // On Android 8+ the channel's IMPORTANCE_HIGH governs alerting. Creating a channel
            // that already exists does not reset settings the user changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    this.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // update notification count
            val sessionManager = SessionManager(this)
            // The unread count goes up once per posted notification, including ones that replace
            // an earlier notification with the same tag.
            val unreadCount = sessionManager.numberUnreadMessages + 1
            sessionManager.setNumberUnreadMessages(unreadCount)

            // A notification is identified by tag plus id. With the id fixed at 0, the tag alone
            // decides whether a notification is new or a replacement.
            notificationManager.notify(tag, 0 /* ID of notification */, notificationBuilder.build())
        } else {
            Log.d(TAG, "An error occurred obtaining the notification manager")
        }
    }

    private fun getPendingIntent(requestCode: Int, intent: Intent): PendingIntent {
        // Android 12+ requires an explicit mutability flag. Older versions use FLAG_UPDATE_CURRENT
        // so that a matching PendingIntent takes the new extras.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this.application,
                requestCode,
                intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(
                this.application,
                requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Local broadcasts stay inside this process. Only receivers registered for this exact action
     * string will reload their blocked-vehicle data.
     */
    private fun sendBlockRefresh() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this.applicationContext)
        localBroadcastManager.sendBroadcast(Intent("com.seldavan.iparque.enforcer.REFRESH_BLOCKED"))
    }

    private fun sendRemovalRefresh() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this.applicationContext)
        localBroadcastManager.sendBroadcast(Intent("com.seldavan.iparque.enforcer.REFRESH_REMOVAL"))
    }

    companion object {
        /**
         * This value is used in log lines and is also passed to NotificationIntentHelper with each
         * intent.
         */
        private const val TAG = "NotificationMessagingService"
    }
}
