/*
 * Checks that a SOAP call the server never answers comes back as SERVER_ERROR and is reported to
 * Crashlytics with the screen's custom keys. After reaching the landing screen and pausing it, the
 * test points the stored services at a localhost port with nothing listening and calls
 * logLocations. It then waits until the Crashlytics event files under the app's files directory
 * mention ConnectException, and checks that they also contain the entity name "Demo Parking" that
 * TestApp.activate stores.
 */
package com.seldavan.iparque.enforcer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class SOAPServiceTest {

	@Test
	public void aCallTheServerNeverAnswersIsReportedToCrashlyticsWithTheScreensKeys() throws Exception {
		Activity teams = LogServiceTest.landing();
		// Leaving a screen sets the custom keys.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(teams);
		int closed;
		// Port 0 makes the system pick a free port; closing the socket leaves that port unused, so
		// a connection to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		new SessionManager(teams).storeServices("http://localhost:" + closed + "/soap", null, null);

		assertEquals(SOAPServiceMessage.SERVER_ERROR, SOAPService.getInstance(teams).logLocations("[]"));
		// Crashlytics writes the non-fatal event of its session in the background.
		TestApp.await(() -> events(teams.getFilesDir().toPath()).contains("java.net.ConnectException"));
		String events = events(teams.getFilesDir().toPath());
		// The event text is the assertion message, so a failure shows what was written.
		assertEquals(events, true, events.contains("Demo Parking"));
	}

	/**
	 * Joins with newlines every file under the directory whose name starts with "event", or
	 * returns an empty string if there are none; IOExceptions are rethrown unchecked because the
	 * lambda can't throw checked ones.
	 */
	private static String events(Path files) {
		try (Stream<Path> paths = Files.walk(files)) {
			return paths.filter(path -> path.getFileName().toString().startsWith("event")).map(path -> {
				try {
					return Files.readString(path);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).collect(Collectors.joining("\n"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
