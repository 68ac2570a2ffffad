package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.api;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.item;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.takePicture;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclesOnTheWayTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tow park (PARK_OPERATOR role): a towed vehicle on its way is registered in the park with its photos. */
@RunWith(RobolectricTestRunner.class)
public class TowedVehiclesActivityTest {

	@Test
	public void aTowedVehicleOnItsWayIsRegisteredInThePark() throws Exception {
		Shadows.shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.CAMERA);
		Activity parks = TestApp.login("ANA", "4567");
		RecyclerView list = parks.findViewById(R.id.towparks);
		TestApp.await(() -> list.getAdapter().getItemCount() > 0);
		item(list, 0).performClick();
		FragmentActivity towed = (FragmentActivity) next(parks);

		RecyclerView onTheWay = onTheWay(towed);
		TestApp.await(() -> onTheWay.getAdapter().getItemCount() > 0);
		for (int i = 0; i < onTheWay.getAdapter().getItemCount(); i++) {
			View row = item(onTheWay, i);
			if ("JJ-88-JJ".equals(((TextView) row.findViewById(R.id.licence_plate)).getText().toString())) {
				row.performClick();
			}
		}
		Activity register = next(towed);
		takePicture(register);
		((EditText) register.findViewById(R.id.observations_container)).setText("Risco na porta");
		register.findViewById(R.id.confirm_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(register::isFinishing);

		JsonObject vehicle = api("towed/vehicles/21?fillCollections=towedVehicleEntry,photos");
		assertEquals(2, vehicle.get("stateId").getAsInt());
		assertEquals("Risco na porta", vehicle.getAsJsonObject("towedVehicleEntry").get("observations").getAsString());
		assertEquals(1, vehicle.getAsJsonArray("photos").get(0).getAsJsonObject().getAsJsonArray("attachments").size());
		assertEquals(4, api("vehicles/removals/13").get("vehicleRemovalStateId").getAsInt());
		assertEquals(7, api("blocked/vehicles/7").get("stateId").getAsInt());
	}

	private static RecyclerView onTheWay(FragmentActivity towed) {
		RecyclerView[] list = new RecyclerView[1];
		TestApp.await(() -> {
			for (Fragment fragment : towed.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof TowedVehiclesOnTheWayTab && fragment.getView() != null) {
					list[0] = fragment.getView().findViewById(R.id.vehicles_rv);
				}
			}
			return list[0] != null;
		});
		return list[0];
	}
}
