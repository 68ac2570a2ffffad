package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void aPedestrianLogsInAndChoosesATeam() throws Exception {
		Activity next = TestApp.login("PEDRO", "1234");
		assertEquals(EnforcementTeamsActivity.class, next.getClass());
	}
}
