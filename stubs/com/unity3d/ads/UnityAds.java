// Stand-in for Unity Ads: not rebuilt; placements become ready when loaded and every show
// completes, with callbacks posted on the main looper. Without initialize nothing is told.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, SHOW_ERROR
    }

    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<String>();

    private UnityAds() {
    }

    /**
     * Only the listener is stored: gameId and testMode are ignored and no ads are fetched.
     */
    public static synchronized void initialize(Activity activity, String gameId,
            IUnityAdsListener unityListener, boolean testMode) {
        listener = unityListener;
    }

    public static synchronized boolean isReady(String placement) {
        return ready.contains(placement);
    }

    public static synchronized void load(final String placement) {
        ready.add(placement);
        final IUnityAdsListener l = listener;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onUnityAdsReady(placement);
                }
            });
        }
    }

    public static synchronized void show(Activity activity, final String placement) {
        final IUnityAdsListener l = listener;
        // A loaded placement always finishes COMPLETED at once, never SKIPPED or ERROR, unlike
        // Unity Ads, where the user may skip.
        if (ready.remove(placement)) {
            if (l != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onUnityAdsStart(placement);
                        l.onUnityAdsFinish(placement, FinishState.COMPLETED);
                    }
                });
            }
        } else if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placement);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
