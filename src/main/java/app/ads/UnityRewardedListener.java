/*
 * Handles Unity Ads events for the rewarded placement on behalf of RewardedVideoManager. It
 * ignores other placements, since AdsHelper sends every event to every listener. A ready event
 * shows the video if a show is still requested, and a finish reports whether the reward was
 * earned. An error ends the pending request with no reward.
 */
package app.ads;

import android.text.TextUtils;

import app.audio.ActivityStack;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardedListener implements IUnityAdsListener {
    public final RewardedVideoManager manager;

    public UnityRewardedListener(RewardedVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        String rewardedPlacement = AdsHelper.getRewardedPlacement();

        if(TextUtils.equals(placementId, rewardedPlacement)) {
            // The dialog is dismissed on any ready event for this placement, even when no show is
            // pending.
            if(manager.progressDialog != null) {
                manager.progressDialog.dismiss();
            }

            //显示广告
            if(manager.showRequested) {
                UnityAds.show(ActivityStack.instance.currentActivity(), rewardedPlacement);
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        String rewardedPlacement = AdsHelper.getRewardedPlacement();

        if (TextUtils.equals(placementId, rewardedPlacement)) {
            manager.showRequested = false;
            if(manager.progressDialog != null) {
                manager.progressDialog.dismiss();
            }

            if (manager.callback != null) {
                // Only COMPLETED counts as rewarded, so a video skipped partway reports false.
                manager.callback.onResult(finishState == UnityAds.FinishState.COMPLETED);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        String rewardedPlacement = AdsHelper.getRewardedPlacement();

        if(TextUtils.equals(s, rewardedPlacement)) {
            if(manager.showRequested) {
                // The failed request ends here, so a later ready event shows nothing.
                manager.showRequested = false;
                if(manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                }

                if(manager.callback != null) {
                    // Unlike the interstitial listener, an error here reports false and the
                    // callback runs at once instead of being queued in pendingActions.
                    manager.callback.onResult(false);
                }
            }
        }
    }
}
