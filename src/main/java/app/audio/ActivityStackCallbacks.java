/*
 * Lifecycle callbacks that keep an ActivityStack's list in order. A created activity is appended,
 * a resumed one is moved to the tail, and a destroyed one is removed, so the tail is always the
 * most recently active activity.
 */
package app.audio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
    public final ActivityStack stack;

    public ActivityStackCallbacks(ActivityStack stack) {
        this.stack = stack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Appending on creation puts an activity in the list before its first resume.
        stack.activities.addLast(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 返回后将其取出，再放到末尾，表示最近返回。最后一个就是最近从后台唤醒的
        stack.activities.remove(activity);
        stack.activities.addLast(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity that is not in the list is simply ignored by remove, so a destroy event for
        // an untracked activity is harmless.
        stack.activities.remove(activity);
    }
}
