/*
 * Drives the messages screen under Robolectric: landing() logs PEDRO in and picks his team,
 * fromDrawer() opens a drawer item, and next() launches whatever screen the current one started.
 * The test opens a message and checks its details. It then checks that the stub recorded the
 * message as read and that the session's unread count dropped. Finally it refreshes the list and
 * checks the badge and the row's unread marker. landing(), fromDrawer() and next() are
 * package-visible so other tests reuse the same navigation.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

	/**
	 * Text of the message in row 1; the details screen must show exactly this.
	 */
	private static final String ROAD_WORKS = "Obras na Rua Augusta entre os lugares 10 e 20.";
	/**
	 * Identifier the stub stores when this message is reported read; the await below only matches
	 * it against the stub's read list.
	 */
	private static final String ROAD_WORKS_UUID = "5f0c2a8e-1b7d-4c1e-9a3f-0d6e2b7c1a02";

	@Test
	public void anOpenedMessageIsShownAndMarkedRead() throws Exception {
		MessagesActivity messages = (MessagesActivity) fromDrawer(landing(), R.id.messagesItem);
		RecyclerView list = messages.findViewById(R.id.messages);
		// PEDRO's three messages, newest first; two of them unread, as the drawer's badge says.
		TestApp.await(() -> laidOut(list).getChildCount() == 3);
		// Row 0 holds the newest message, so the road-works message opened below sits at row 1.
		assertEquals("Nova versao das tabelas de infracoes.", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
		// The badge is filled asynchronously, so it is polled rather than read once.
		TestApp.await(() -> "2".equals(badge(messages).getText().toString()));

		list.getChildAt(1).performClick();
		// next() waits for the started intent and launches it, so details is a live activity.
		MessageDetailsActivity details = (MessageDetailsActivity) next(messages);
		// Waits until the details layout holding the sender exists before reading it.
		TestApp.await(() -> details.findViewById(R.id.sender) != null);
		assertEquals("Central", ((TextView) details.findViewById(R.id.sender)).getText().toString());
		assertEquals(ROAD_WORKS, ((TextView) details.findViewById(R.id.message)).getText().toString());
		// The read is reported to the stub in the background; the await polls until the stub's
		// list contains the message's identifier.
		TestApp.await(() -> TestApp.stub().data().readMessages().contains(ROAD_WORKS_UUID));
		// The stored unread count goes from 2 to 1 once the read is recorded.
		TestApp.await(() -> new SessionManager(details).getNumberUnreadMessages() == 1);

		// Pulled to refresh, the list shows it read.
		SwipeRefreshLayout swipe = messages.findViewById(R.id.swipe_to_refresh);
		// SwipeRefreshLayout offers no public way to fire its listener, so the private field
		// holding it is read by reflection and called as a pull would.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// The refresh recounts unread messages: the badge goes from 2 to 1.
		TestApp.await(() -> "1".equals(badge(messages).getText().toString()));
		// The list is laid out again so row 1 is rebound; its unread marker becomes INVISIBLE, not
		// GONE.
		TestApp.await(() -> laidOut(list).getChildAt(1).findViewById(R.id.message_unread).getVisibility() == View.INVISIBLE);
	}

	/**
	 * Reads the unread-count TextView inside the action view of the drawer's messages item; throws
	 * if the screen has no such drawer.
	 */
	private static TextView badge(Activity screen) {
		NavigationView drawer = screen.findViewById(R.id.navigation_view);
		return drawer.getMenu().findItem(R.id.messagesItem).getActionView().findViewById(R.id.number_unread_messages);
	}

	/**
	 * Measures the list at exactly 1080 by 1920 and lays it out, so RecyclerView binds its visible
	 * rows; an unmeasured list reports no children. Returns the same list for chaining.
	 */
	private static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	/** PEDRO logs in and picks his single-member team: the landing screen, with the drawer. */
	static Activity landing() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		RecyclerView list = teams.findViewById(R.id.enforcement_teams);
		// Polls until the teams load; row 0 is taken as PEDRO's team.
		TestApp.await(() -> laidOut(list).getChildCount() > 0);
		list.getChildAt(0).performClick();
		return next(teams);
	}

	/** Opens the drawer item on the screen; returns the screen the item opens. */
	static Activity fromDrawer(Activity screen, int item) throws Exception {
		NavigationView drawer = screen.findViewById(R.id.navigation_view);
		// Fails the test if the item is hidden for this user, instead of firing an action the
		// drawer does not offer.
		assertTrue(drawer.getMenu().findItem(item).isVisible());
		drawer.getMenu().performIdentifierAction(item, 0);
		return next(screen);
	}

	/** The screen the activity started last, once it did. */
	static Activity next(Activity activity) throws Exception {
		// peek leaves the intent queued; getNextStartedActivity then removes it, so a later call
		// waits for a newer start.
		TestApp.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		return TestApp.launch(Shadows.shadowOf(activity).getNextStartedActivity());
	}
}
