/*
 * Handles Unity Ads events for the interstitial placement on behalf of InterstitialManager. It
 * ignores events for other placements, since AdsHelper passes every event to every listener. A
 * ready event shows the ad if a show is still requested, and a finish reports whether it
 * completed. An error ends the request and reports the way a closed AdMob ad does.
 */
package app.ads;

import android.text.TextUtils;

import app.audio.ActivityStack;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialListener implements IUnityAdsListener {
    public final InterstitialManager manager;

    public UnityInterstitialListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        String interstitialPlacement = AdsHelper.getInterstitialPlacement();

        if(TextUtils.equals(placementId, interstitialPlacement)) {
            // The dialog is dismissed on any ready event for this placement, even when no show is
            // pending.
            if(manager.progressDialog != null) {
                manager.progressDialog.dismiss();
            }

            //显示广告
            if(manager.showRequested) {
                UnityAds.show(ActivityStack.instance.currentActivity(), interstitialPlacement);
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        String interstitialPlacement = AdsHelper.getInterstitialPlacement();

        if (TextUtils.equals(placementId, interstitialPlacement)) {
            manager.showRequested = false;
            if(manager.progressDialog != null) {
                manager.progressDialog.dismiss();
            }

            if (manager.callback != null) {
                // Only COMPLETED gives true; a skipped or errored finish gives false.
                manager.callback.onResult(finishState == UnityAds.FinishState.COMPLETED);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        String interstitialPlacement = AdsHelper.getInterstitialPlacement();
        if(TextUtils.equals(s, interstitialPlacement)) {
            if(manager.showRequested) {
                // The failed request ends here, so a later ready event shows nothing.
                manager.showRequested = false;
                if(manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                }

                if(manager.callback != null) {
                    // Reports true, like AdMobInterstitialListener.onAdClosed, and is queued or
                    // run under the same adOpened and adClosed test.
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            manager.callback.onResult(true);
                        }
                    };
                    if(manager.adOpened && !manager.adClosed) {
                        manager.pendingActions.add(action);
                    } else {
                        action.run();
                    }
                }
            }
        }
    }
}
