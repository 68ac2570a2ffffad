package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Looper;
import android.util.PrintWriterPrinter;

import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;

@RunWith(RobolectricTestRunner.class)
public class DrawerDiagTest {
	@Test
	public void diag() throws Exception {
		TestApp.login("PEDRO", "1234");
		Thread main = Thread.currentThread();
		Thread dog = new Thread(() -> {
			try { Thread.sleep(25000); } catch (InterruptedException e) { return; }
			try (PrintWriter out = new PrintWriter(new java.io.FileWriter("/tmp/diag/dump.txt"))) {
				for (int k = 0; k < 5; k++) {
					for (StackTraceElement e : main.getStackTrace()) out.println("  at " + e);
					out.println("----");
					try { Thread.sleep(300); } catch (InterruptedException e) { }
				}
				Looper.getMainLooper().dump(new PrintWriterPrinter(out), "");
			} catch (Exception e) { e.printStackTrace(); }
			Runtime.getRuntime().halt(3);
		});
		dog.setDaemon(true);
		dog.start();
		TestApp.launch(new Intent(TestApp.context(), MessageDetailsActivity.class).putExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID", "5f0c2a8e-1b7d-4c1e-9a3f-0d6e2b7c1a02"));
		dog.interrupt();
		System.out.println("DIAG launched fine");
	}
}
