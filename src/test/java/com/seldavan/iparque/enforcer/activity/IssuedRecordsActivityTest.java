package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.asynctasks.data.IIssueInfractionTaskData;
import com.seldavan.iparque.enforcer.helpers.SupervisorRolesHelperKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The issued records (the pedestrian's landing), the search and a notice's details. */
@RunWith(RobolectricTestRunner.class)
public class IssuedRecordsActivityTest {

	@Test
	public void aPedestrianSeesHisNoticesSearchesAnotherOneAndRatifiesIt() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		issue("PEDRO", "1234", "AA-12-BC", 1, "u-pedro");
		int other = issue("JOAO", "2345", "ZZ-98-YX", 2, "u-joao");

		// The landing screen lists PEDRO's own notices only.
		Activity records = landing(teams);
		assertEquals(IssuedRecordsActivity.class, records.getClass());
		ListView list = records.findViewById(R.id.issued_records);
		TestApp.await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());

		// Searching asks for at least one criterion; then finds JOAO's notice by part of its plate.
		records.onOptionsItemSelected(new RoboMenuItem(R.id.search_issued_records));
		SearchIssuedRecordsActivity search = (SearchIssuedRecordsActivity) next(records);
		search.search(null);
		assertEquals(search.getString(R.string.issued_records_search_field_required), TestApp.awaitAlertMessage());
		assertNull(Shadows.shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.warning_license_plate)).setText("ZZ-98");
		search.search(null);
		Activity searched = next(search);
		ListView found = searched.findViewById(R.id.issued_records);
		TestApp.await(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());

		// Its details offer to ratify it (issued by another supervisor); PEDRO ratifies it.
		found.performItemClick(null, 0, 0);
		Activity details = next(searched);
		TestApp.await(() -> menu(details).findItem(R.id.ratify).isVisible());
		details.onOptionsItemSelected(new RoboMenuItem(R.id.ratify));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Map<String, Object> notice = TestApp.stub().data().notice(other);
		TestApp.await(() -> "Ratificado".equals(notice.get("estado")));
		assertEquals("PEDRO", notice.get("ratificacaoFiscal"));
	}

	/** Opens the landing screen, as the team screen (after the login) does once a team is chosen. */
	static Activity landing(Activity teams) throws Exception {
		SupervisorRolesHelperKt.startLandingActivity(new SessionManager(teams).getRoleType(), new Settings(teams), teams);
		return next(teams);
	}

	/** Picks a drawer item (it must be shown) and opens the screen it starts. */
	static Activity drawer(Activity activity, int item) throws Exception {
		Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
		assertTrue(menu.findItem(item).isVisible());
		menu.performIdentifierAction(item, 0);
		return next(activity);
	}

	/**
	 * The screen the activity started, launched. Its background requests are held back until its
	 * first frame has made the options menu, which the screens expect before the replies.
	 */
	static Activity next(Activity activity) throws ClassNotFoundException {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertTrue("nothing started from " + activity, intent != null);
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity next = TestApp.launch(intent);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		return next;
	}

	/** The options menu the screen keeps (AppCompat's menu is not the one Robolectric records). */
	static Menu menu(Activity activity) {
		try {
			Field field = activity.getClass().getDeclaredField("menu");
			field.setAccessible(true);
			return (Menu) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The view of a list row, once the list has laid it out. */
	static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Issues a notice (infraction A, spot 3) through the app's SOAPService as that supervisor, as
	 * his device does at the end of the loop; returns its number.
	 */
	static int issue(String user, String password, String plate, int street, String uuid) {
		SessionManager session = new SessionManager(TestApp.context());
		String loggedUser = session.getUser();
		String loggedPassword = session.getPassword();
		Map<String, Object> values = Map.of("getCity", "DEM", "getLicensePlate", plate, "getStreet", street, "getInfraction", "A",
				"getSpot", 3, "getUUID", uuid);
		IIssueInfractionTaskData data = (IIssueInfractionTaskData) Proxy.newProxyInstance(IIssueInfractionTaskData.class.getClassLoader(),
				new Class<?>[]{IIssueInfractionTaskData.class}, (proxy, method, args) -> values.getOrDefault(method.getName(),
						method.getReturnType() == String.class ? "" : method.getReturnType() == double.class ? (Object) 0.0 : (Object) 0));
		session.storeCredentials(user, password);
		String reply = SOAPService.getInstance(TestApp.context()).issueInfraction(data);
		session.storeCredentials(loggedUser, loggedPassword);
		return Integer.parseInt(reply.replaceAll(".*<id>(\\d+)</id>.*", "$1"));
	}
}
