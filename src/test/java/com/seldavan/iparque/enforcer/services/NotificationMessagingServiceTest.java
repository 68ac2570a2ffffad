/*
 * Tests NotificationMessagingService by calling its Firebase callbacks directly on a service that
 * Robolectric builds after a login. The first test feeds five pushes of different kinds and
 * watches three outlets at once: notifications posted, seen through the notification manager's
 * shadow; local refresh broadcasts, caught by a registered receiver; and
 * ExternalOffencePaymentEvent objects collected from RxBus. It also compares the session's unread
 * count before and after. The second test checks that a new token is stored in
 * NotificationsSettings and reaches the stub server under the logged-in user.
 */
package com.seldavan.iparque.enforcer.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.seldavan.iparque.enforcer.NotificationsSettings;
import com.seldavan.iparque.enforcer.RxBus;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.events.ExternalOffencePaymentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessagingServiceTest {

	@Test
	public void eachPushTypeOpensItsScreenOrRefreshesItsList() throws Exception {
		Context context = TestApp.login("MARIA", "3456");
		// Granted before any push, so posting notifications is permitted on API levels that make
		// it a runtime permission.
		shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		List<String> refreshes = new ArrayList<>();
		IntentFilter filter = new IntentFilter("com.seldavan.iparque.enforcer.REFRESH_BLOCKED");
		filter.addAction("com.seldavan.iparque.enforcer.REFRESH_REMOVAL");
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Keeps only the text after the last dot, e.g.
				// com.seldavan.iparque.enforcer.REFRESH_REMOVAL becomes REFRESH_REMOVAL.
				refreshes.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
			}
		}, filter);
		List<ExternalOffencePaymentEvent> payments = new ArrayList<>();
		RxBus.INSTANCE.listen(ExternalOffencePaymentEvent.class).subscribe(payments::add);
		// Read before any push, so the last assertion measures only what these pushes add.
		int unread = new SessionManager(context).getNumberUnreadMessages();

		NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
		service.onMessageReceived(push("block_vehicle", "blockedVehicleId", "5"));
		service.onMessageReceived(push("remove_vehicle", "vehicleRemovalId", "11"));
		// The removal's blocked vehicle (7) comes from the server first.
		service.onMessageReceived(push("unblock_vehicle", "vehicleRemovalId", "13"));
		service.onMessageReceived(new RemoteMessage.Builder("sender").addData("type", "external_offence_payment")
				.addData("state", "confirmed").addData("transactionId", "31").addData("id", "9").build());
		service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "Meeting at 3").addData("uuid", "m-1").build());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Four notifications, one per push except the payment, and three refreshes; both are
		// awaited because the unblock push first needs a server reply.
		TestApp.await(() -> notifications.size() == 4 && refreshes.size() == 3);
		// A TreeSet sorts the entries, so the assertion does not depend on the order in which
		// getAllNotifications returns them.
		TreeSet<String> opens = new TreeSet<>();
		for (Notification notification : notifications.getAllNotifications()) {
			Intent target = shadowOf(notification.contentIntent).getSavedIntent();
			// The id comes from MESSAGE_UUID if present, else BLOCKED_VEHICLE_ID, else REMOVAL_ID,
			// else 0; e.g. the unblock push of removal 13 yields 7, its blocked vehicle id.
			opens.add(target.getComponent().getShortClassName() + " " + (target.hasExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID")
					? target.getStringExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID") : target.getIntExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID",
					target.getIntExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", 0))));
		}
		assertEquals("[.activity.BlockedVehicleCompleteDetailsActivity 7, .activity.BlockedVehiclesActivity 5, .activity.MessageDetailsActivity m-1, "
				+ ".activity.RemovalActivity 11]", opens.toString());
		// A null comparator sorts by natural string order, so the assertion does not depend on the
		// order the broadcasts arrived in.
		refreshes.sort(null);
		assertEquals("[REFRESH_BLOCKED, REFRESH_REMOVAL, REFRESH_REMOVAL]", refreshes.toString());
		assertEquals("[ExternalOffencePaymentEvent(state=CONFIRMED, transactionId=31, externalPaymentId=9)]", payments.toString());
		// Four of the five pushes are expected to raise the unread count by one each.
		assertEquals(unread + 4, new SessionManager(context).getNumberUnreadMessages());
	}

	@Test
	public void aNewTokenIsKeptAndSentToTheServer() throws Exception {
		Context context = TestApp.login("PEDRO", "1234");
		Robolectric.buildService(NotificationMessagingService.class).create().get().onNewToken("token-42");
		assertEquals("token-42", new NotificationsSettings(context).getToken());
		// The local copy is checked at once; delivery to the stub server is awaited because it
		// completes later.
		TestApp.await(() -> "token-42".equals(TestApp.stub().data().notificationTokens().get("PEDRO")));
	}

	/** A message with a notification part (title, body) and its type's id. */
	private static RemoteMessage push(String type, String idKey, String id) {
		// gcm.n.e set to "1" makes Firebase treat the data as having a notification part, built
		// from gcm.n.title and gcm.n.body; the body simply repeats the type.
		return new RemoteMessage.Builder("sender").addData("gcm.n.e", "1").addData("gcm.n.title", "Removals")
				.addData("gcm.n.body", type).addData("type", type).addData(idKey, id).build();
	}
}
