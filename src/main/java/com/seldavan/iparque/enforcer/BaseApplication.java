package com.seldavan.iparque.enforcer;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.seldavan.sdk.iparque.Configuration;
import com.seldavan.sdk.iparque.ServiceManager;

import java.util.Locale;

/**
 * Keeps the application context for the classes that have none at hand, and sets up what every
 * screen relies on: the REST client's configuration (endpoints and keys come from the resources
 * in values/settings.xml and values/config.xml), Fresco and Firebase, and WorkManager's configuration.
 */
public class BaseApplication extends Application implements androidx.work.Configuration.Provider {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		Fresco.initialize(this);
		// Reads the google-services values of values/config.xml.
		FirebaseApp.initializeApp(this);

		SessionManager sessionManager = new SessionManager(this);
		ServiceManager.initialize(new Configuration.Builder()
				.setEndPoint(getString(R.string.api_endpoint))
				.setV2EndPoint(getString(R.string.api_v2_endpoint))
				.setPublicKey(getString(R.string.api_public_key))
				.setPrivateKey(getString(R.string.api_private_key))
				.setApp(sessionManager.getEntity(), sessionManager.getAuthenticationToken(), Utils.getAppVersion(this))
				.setLanguage(Locale.getDefault().getLanguage())
				.create());
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * WorkManager (the picture uploader) initialises itself on first use from this configuration:
	 * the build merges no library manifest, so its own start-up initialiser is not declared.
	 */
	@Override
	public androidx.work.Configuration getWorkManagerConfiguration() {
		return new androidx.work.Configuration.Builder().build();
	}
}
