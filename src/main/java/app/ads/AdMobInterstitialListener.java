/*
 * Receives AdMob interstitial events for one InterstitialManager and moves its shared state on
 * from each one. A finished load shows the ad if a show was requested, either at once or after
 * what is left of the manager's delay. A failed load retries until maxFailures and then falls back
 * to the Unity Ads placement. A close notifies the manager's callback and starts the next load.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.audio.ActivityStack;

import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.UnityAds;

public class AdMobInterstitialListener extends AdListener {
    public final InterstitialManager manager;

    public AdMobInterstitialListener(InterstitialManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onAdOpened() {
        manager.adOpened = true;
    }

    @Override
    public void onAdLoaded() {
        // A success resets the counter, so a later run of failures gets its full set of retries
        // again.
        manager.loadFailures = 0;

        //拉取成功，展示出来
        if(manager.showRequested) {
            manager.progressDialog.dismiss();
            manager.showRequested = false;

            long now = System.currentTimeMillis();
            long elapsed = now - manager.lastRequestTime;
            // Only the part of the delay still left since showAd is waited out. For example,
            // delayMillis 3000 with the request made 1200 ms ago posts the show 1800 ms later on
            // the main thread. With the delay of 0 that showAd sets, the immediate branch is
            // taken.
            if(manager.delayMillis - elapsed <= 0) {
                manager.interstitialAd.show();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.interstitialAd.show();
                    }
                }, manager.delayMillis - elapsed);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        manager.loadFailures ++;

        // With maxFailures at 2, the first failure retries AdMob and the second hands over to
        // Unity Ads.
        if(manager.loadFailures < manager.maxFailures) {
            //重试
            manager.requestAd();
        } else {
            //请求unity ads
            String interstitialPlacement = AdsHelper.getInterstitialPlacement();
            if(!UnityAds.isReady(interstitialPlacement)) {
                // Loading makes Unity Ads send a ready event, which UnityInterstitialListener
                // turns into a show if one is still requested.
                UnityAds.load(interstitialPlacement);
            } else {
                if(manager.showRequested) {
                    UnityAds.show(ActivityStack.instance.currentActivity(), interstitialPlacement);
                }
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (manager.callback != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    manager.callback.onResult(true);
                }
            };
            // The callback is queued in pendingActions only while the ad counts as open and not
            // yet closed; otherwise it gets true right away.
            if (manager.adOpened && !manager.adClosed) {
                manager.pendingActions.add(action);
            } else {
                action.run();
            }
        }

        // Reloads after every close so that the next showAd can find a loaded ad.
        manager.requestAd();
    }
}
