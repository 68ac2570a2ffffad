package com.seldavan.iparque.enforcer;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.data.Entity;
import com.seldavan.iparque.enforcer.datasources.EntitiesDataSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stub server on the port the app's settings name, and the activated device. */
public final class TestApp {
	public static final int ENTITY = 7;
	private static StubServer sServer;

	private TestApp() {}

	public static synchronized StubServer stub() {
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
		EntitiesDataSource entitiesDataSource = new EntitiesDataSource(context());
		entitiesDataSource.open();
		entitiesDataSource.insert(new Entity(ENTITY, "Demo Parking"));
		entitiesDataSource.close();
		new SessionManager(context()).storeEntity(ENTITY, "Demo Parking");
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background work answers meanwhile). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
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
}
