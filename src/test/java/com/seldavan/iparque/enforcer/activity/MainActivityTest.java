package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.Configurations;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.datasources.RoutesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.enums.ConfigurationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void aPedestrianLogsInAndChoosesATeam() throws Exception {
		Activity next = TestApp.login("PEDRO", "1234");
		assertEquals(EnforcementTeamsActivity.class, next.getClass());

		assertEquals(TestApp.stub().baseUrl() + "soap", new SessionManager(next).getSOAPService());
		RoutesDataSource routes = new RoutesDataSource(next);
		routes.open();
		assertEquals(2, routes.getAll().size());
		routes.close();
		// The login synchronised the tables from the stub; street names come Base64-encoded.
		StreetsDataSource streets = new StreetsDataSource(next);
		streets.open();
		assertEquals("Rua Augusta", streets.getById(1).getName());
		streets.close();
	}

	@Test
	public void aWrongPasswordShowsItsMessage() throws Exception {
		TestApp.stub();
		TestApp.activate();
		Activity main = TestApp.launch(TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName()));
		((EditText) main.findViewById(R.id.user)).setText("PEDRO");
		((EditText) main.findViewById(R.id.password)).setText("4321");
		main.findViewById(R.id.login_button).performClick();

		assertEquals(main.getString(R.string.login_error), TestApp.awaitAlertMessage());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aKeptSessionLogsInAgainWithItsTeam() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		clickRow(teams, R.id.enforcement_teams, "Equipa Apeada 1");
		started(teams);
		// The app starts again: the stored credentials log in, and the team's members are read again.
		Activity main = TestApp.launch(TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName()));
		assertEquals(IssuedRecordsActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void aNewEntityFetchesItsConfigs() throws Exception {
		TestApp.stub();
		TestApp.activate();
		// What ActivationActivity starts when the device is activated for another entity.
		TestApp.launch(new Intent(TestApp.context(), MainActivity.class).putExtra("com.seldavan.iparque.enforcer.REQUEST_CONFIGS", true));
		Configurations configurations = new Configurations(TestApp.context());
		TestApp.await(() -> configurations.getConfig(ConfigurationKey.REMOVE_VEHICLE_MINIMUM_PHOTOS_NUMBER) != null);
		assertEquals("2", configurations.getConfig(ConfigurationKey.REMOVE_VEHICLE_MINIMUM_PHOTOS_NUMBER).getValue());
	}

	/**
	 * Each test is a new app, but the JVM keeps the singletons the app makes once per process (the
	 * SOAP service holds the first test's session; the database helper its files): drop them.
	 */
	/** Clicks the row of the screen's list that shows the text, once it shows. */
	static void clickRow(Activity screen, int listId, String text) {
		RecyclerView list = screen.findViewById(listId);
		TestApp.await(() -> row(list, text) != null);
		row(list, text).performClick();
	}

	private static View row(RecyclerView list, String text) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The intent of the screen this one starts next, once it does. */
	static Intent started(Activity screen) {
		TestApp.await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	/** The screen this one starts next, once it does. */
	static Activity next(Activity screen) throws ClassNotFoundException {
		return TestApp.launch(started(screen));
	}

	/** Chooses the item of the screen's navigation drawer and returns the screen it starts. */
	static Activity drawer(Activity screen, int item) throws ClassNotFoundException {
		((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
		return next(screen);
	}

	/** What the stub's REST API answers to a GET of the path (under /api). */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(TestApp.stub().baseUrl() + "api" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
