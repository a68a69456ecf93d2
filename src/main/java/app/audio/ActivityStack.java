/*
 * Keeps one process-wide list of live activities in a shared instance. The lifecycle callbacks
 * that install registers once fill this list.
 */
package app.audio;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

public class ActivityStack {

    public static ActivityStack instance = new ActivityStack();

    @SuppressWarnings("FieldCanBeLocal")
    public Application application;

    public LinkedList<Activity> activities = new LinkedList<>();

    public static void install(Application application) {
        instance.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityStackCallbacks(instance));
    }

    /**
     * Returns the tail of the list, which is the activity most recently created or resumed and not
     * yet destroyed. Returns null when the list is empty.
     */
    public Activity currentActivity() {
        if (activities.size() > 0) {
            return activities.getLast();
        }
        return null;
    }
}
