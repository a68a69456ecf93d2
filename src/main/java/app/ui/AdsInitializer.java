/*
 * Turns on automatic app-event logging and advertiser-ID collection in the Facebook SDK's user
 * settings, starts activity lifecycle tracking and creates the shared event logger. Each setting
 * gets a fresh timestamp. It is written to the settings cache when the settings manager is
 * initialized; otherwise the manager is initialized instead.
 */
package app.ui;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;

public class AdsInitializer {

	public static AppEventsLogger appEventsLogger;

	public static void init(Application app) {
		FacebookSdk.isDebugEnabled = false;
		UserSettingsManager.autoLogAppEventsEnabled.value = true;
		UserSettingsManager.autoLogAppEventsEnabled.lastTS = System.currentTimeMillis();
		if (UserSettingsManager.isInitialized.get()) {
			UserSettingsManager.writeSettingToCache(UserSettingsManager.autoLogAppEventsEnabled);
		} else {
			UserSettingsManager.initializeIfNotInitialized();
		}
		ActivityLifecycleTracker.startTracking((Application) FacebookSdk.applicationContext, FacebookSdk.applicationId);

		UserSettingsManager.advertiserIDCollectionEnabled.value = true;
		UserSettingsManager.advertiserIDCollectionEnabled.lastTS = System.currentTimeMillis();
		if (UserSettingsManager.isInitialized.get()) {
			UserSettingsManager.writeSettingToCache(UserSettingsManager.advertiserIDCollectionEnabled);
		} else {
			UserSettingsManager.initializeIfNotInitialized();
		}

		// appEventsLogger stays null until init has run.
		appEventsLogger = AppEventsLogger.newLogger(app);
	}
}
