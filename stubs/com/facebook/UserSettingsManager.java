// Stand-in for the Facebook SDK user settings (app events): not rebuilt; the settings are only
// held in memory and nothing is sent anywhere.
package com.facebook;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserSettingsManager {
    public static final AtomicBoolean isInitialized = new AtomicBoolean(false);
    public static final UserSetting autoLogAppEventsEnabled = new UserSetting();
    public static final UserSetting advertiserIDCollectionEnabled = new UserSetting();

    public static class UserSetting {
        public boolean value;
        public long lastTS;
    }

    public static void writeSettingToCache(UserSetting setting) {
    }

    public static void initializeIfNotInitialized() {
        isInitialized.set(true);
    }
}
