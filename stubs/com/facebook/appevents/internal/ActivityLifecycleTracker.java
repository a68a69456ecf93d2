// Stand-in for the Facebook SDK activity lifecycle tracker (app events): not rebuilt; there is
// nothing to track here, and null arguments are accepted.
package com.facebook.appevents.internal;

import android.app.Application;

public class ActivityLifecycleTracker {
    public static void startTracking(Application app, String appId) {
    }
}
