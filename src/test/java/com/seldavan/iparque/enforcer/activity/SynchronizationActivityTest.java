/*
 * Checks that synchronizing one chosen table reloads its rows from the server. After a login and a
 * team choice, it opens the synchronization screen from the drawer and empties the local colours
 * table. It then selects the row named corviatura, presses synchronize and waits until five
 * colours are back, the one with id 1 named Branco.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.data.Table;
import com.seldavan.iparque.enforcer.datasources.ColorsDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationActivityTest {

	@Test
	public void aChosenTableIsLoadedAgainFromTheServer() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Apeada 1");
		Activity synchronization = MainActivityTest.drawer(MainActivityTest.next(teams), R.id.data_synchronization);
		ColorsDataSource colors = new ColorsDataSource(synchronization);
		colors.open();
		// Emptying first means the later count of 5 can only come from this synchronization.
		colors.deleteAll();

		ListView tables = synchronization.findViewById(R.id.tables);
		for (int i = 0; i < tables.getCount(); i++) {
			if (((Table) tables.getItemAtPosition(i)).getName().equals("corviatura")) {
				// The row view is built fresh from the adapter; position and id are both passed as
				// i.
				tables.performItemClick(tables.getAdapter().getView(i, null, tables), i, i);
			}
		}
		synchronization.findViewById(R.id.synchronize).performClick();

		// The stub's table reply, read by the colours' table parser (names come Base64-encoded).
		TestApp.await(() -> colors.getAll().size() == 5);
		assertEquals("Branco", colors.getById(1).getName());
		colors.close();
	}
}
