package com.seldavan.iparque.enforcer.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.seldavan.iparque.enforcer.DatabaseHelper;
import com.seldavan.iparque.enforcer.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchStartTest {
	@Test
	public void counts() throws Exception {
		MainActivityTest.newProcess();
		TestApp.login("PEDRO", "1234");
		SQLiteDatabase db = DatabaseHelper.getHelper(TestApp.context()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext()) {
			Cursor n = db.rawQuery("SELECT count(*) FROM " + c.getString(0), null);
			n.moveToFirst();
			System.out.println("COUNT " + c.getString(0) + " " + n.getInt(0));
			n.close();
		}
		Cursor s = db.rawQuery("SELECT * FROM synchronization", null);
		while (s.moveToNext()) { StringBuilder b = new StringBuilder("SYNC"); for (int i = 0; i < s.getColumnCount(); i++) b.append(' ').append(s.getString(i)); System.out.println(b); }
		for (String t : new String[]{"street","color","infraction","witness","ticket_language","parking_meter"}) {
			try { Cursor r = db.rawQuery("SELECT * FROM " + t + " LIMIT 2", null); while (r.moveToNext()) { StringBuilder b = new StringBuilder("ROW " + t); for (int i = 0; i < r.getColumnCount(); i++) b.append(" | ").append(r.getString(i)); System.out.println(b);} } catch (Exception e) { System.out.println("NO " + t); }
		}
	}
}
