// Stand-in for the Facebook SDK app events logger: not rebuilt; events are only written to logcat.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Application app) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEvents", "event: " + eventName);
    }
}
