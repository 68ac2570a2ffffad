package com.seldavan.iparque.enforcer;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.data.Entity;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.datasources.CitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.DataSource;
import com.seldavan.iparque.enforcer.datasources.EntitiesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.datasources.ZonesDataSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubserver.StubServer;

/** What the tests share: the stub server on the port the app's settings name, and the activated device. */
public final class TestApp {
	public static final int ENTITY = 7;
	private static StubServer sServer;

	private TestApp() {}

	public static synchronized StubServer stub() {
		if (Boolean.getBoolean("test.log")) {
			ShadowLog.stream = System.out;
		}
		if (sServer == null) {
			sServer = StubServer.start(8089);
		}
		return sServer;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the entity the way ActivationActivity.processResponse does for an accepted code. */
	public static void activate() {
		// Robolectric makes a new application for each test in one JVM, but the app's singletons
		// outlive it, holding the previous test's session: start them afresh, as a new process would.
		for (String[] singleton : new String[][] {{"SOAPService", "mInstance"}, {"DatabaseHelper", "instance"}, {"DatabaseManager", "instance"}}) {
			try {
				Field field = Class.forName("com.seldavan.iparque.enforcer." + singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// FileProvider, likewise, keeps the files directories of the first test's application.
		try {
			Field paths = FileProvider.class.getDeclaredField("sCache");
			paths.setAccessible(true);
			((Map<?, ?>) paths.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		EntitiesDataSource entitiesDataSource = new EntitiesDataSource(context());
		entitiesDataSource.open();
		entitiesDataSource.insert(new Entity(ENTITY, "Demo Parking"));
		entitiesDataSource.close();
		new SessionManager(context()).storeEntity(ENTITY, "Demo Parking");
		// A device has an ANDROID_ID (Device.getUniqueID falls back to it); Robolectric's has none.
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Logs the supervisor in from the app's start: the launcher's login form against the stub (the
	 * device activated first). Returns the screen the login hands on to.
	 */
	public static Activity login(String user, String password) throws ClassNotFoundException {
		stub();
		activate();
		Activity main = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
		((EditText) main.findViewById(R.id.user)).setText(user);
		((EditText) main.findViewById(R.id.password)).setText(password);
		main.findViewById(R.id.login_button).performClick();
		await(main::isFinishing);
		return launch(Shadows.shadowOf(main).getNextStartedActivity());
	}

	/** Runs the main looper until the condition holds (background work answers meanwhile). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				fail("timed out" + (shown != null && shown.isShowing() && shown.findViewById(android.R.id.message) != null
						? "; the screen shows: " + ((TextView) shown.findViewById(android.R.id.message)).getText() : ""));
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The message of the alert dialog shown last (not a progress dialog), once one shows. */
	public static String awaitAlertMessage() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** An enforcement at the infraction step of a started street (street 1), as the street loop leaves it. */
	public static Enforcement startedStreet() {
		Context context = context();
		Enforcement enforcement = new Enforcement();
		Street street = read(new StreetsDataSource(context), s -> s.getById(1));
		enforcement.setStreet(street);
		enforcement.setCity(read(new CitiesDataSource(context), s -> s.getById(street.getCity())));
		enforcement.setZone(read(new ZonesDataSource(context), s -> s.getById(street.getZone())));
		enforcement.setStreetNumbering(1);
		enforcement.setStartStreetId(1);
		enforcement.startStreet();
		return enforcement;
	}

	/** The answer of a query on a data source, opened and closed around it. */
	public static <D extends DataSource, T> T read(D source, Function<D, T> query) {
		source.open();
		try {
			return query.apply(source);
		} finally {
			source.close();
		}
	}
}
