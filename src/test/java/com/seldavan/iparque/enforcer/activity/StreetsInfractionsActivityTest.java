/*
 * Drives the app under Robolectric through the street-infractions screens. After a login, it
 * issues two notices on street 3 with the credentials of two users. It then opens the streets list
 * from the drawer and checks the single street row and its plural count. It follows that row to
 * the street's notices, opens the second notice's details and checks that going back starts the
 * street screen again with street id 3. Each screen is reached with the helpers of
 * IssuedRecordsActivityTest and fills in asynchronously, so each check first waits with
 * TestApp.await.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.drawer;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.issue;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The streets with notices, one street's notices and a notice's details. */
@RunWith(RobolectricTestRunner.class)
public class StreetsInfractionsActivityTest {

	@Test
	public void theStreetsWithNoticesLeadToAStreetsNoticesAndTheirDetails() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		issue("PEDRO", "1234", "CC-31-DE", 3, "u-street-1");
		// last keeps what issue returns for the second notice; the details title is later expected
		// to be "AV-" followed by it.
		int last = issue("JOAO", "2345", "CC-32-DE", 3, "u-street-2");

		// The drawer's streets with infractions show Avenida da Ribeira (street 3) with its count.
		Activity streets = drawer(landing(teams), R.id.streets_infractions);
		RecyclerView list = streets.findViewById(R.id.rv_streets_infractions);
		TestApp.await(() -> list.getVisibility() == View.VISIBLE);
		// Both notices were issued on street 3, so they are expected under one street row rather
		// than two.
		assertEquals(1, list.getAdapter().getItemCount());
		View street = row(list, 0);
		assertEquals("Avenida da Ribeira", ((TextView) street.findViewById(R.id.street_name)).getText().toString());
		// The expected text comes from the same plural resource with quantity 2, so the check
		// follows the locale's wording instead of a fixed string.
		assertEquals(streets.getResources().getQuantityString(R.plurals.number_infractions, 2, 2),
				((TextView) street.findViewById(R.id.number_infractions)).getText().toString());

		// The street lists its notices; the last one opens its details, which come back to the street.
		street.performClick();
		Activity notices = next(streets);
		RecyclerView noticesList = notices.findViewById(R.id.rv_street_infractions);
		TestApp.await(() -> noticesList.getVisibility() == View.VISIBLE);
		assertEquals(2, noticesList.getAdapter().getItemCount());
		// Row 1 is the second notice listed, and the await below expects it to be the one issued
		// last, so this relies on the list's order.
		row(noticesList, 1).performClick();
		AppCompatActivity details = (AppCompatActivity) next(notices);
		TestApp.await(() -> ("AV-" + last).equals(details.getSupportActionBar().getTitle()));
		details.onBackPressed();
		// Default 0 is returned when the extra is missing, so a missing street id cannot pass as
		// street 3.
		assertEquals(3, Shadows.shadowOf(details).getNextStartedActivity().getIntExtra("com.seldavan.iparque.enforcer.STREET_ID", 0));
	}
}
