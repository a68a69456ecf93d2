// Stand-in for AdMob (Google Mobile Ads) rewarded video: not rebuilt; behaves like a test ad unit
// that always loads and always rewards, with callbacks posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoAdImpl implements RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                // The whole ad runs at once and always rewards, unlike AdMob, where the user may
                // close it without a reward.
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewardedVideoCompleted();
                l.onRewarded(new RewardItem() {
                });
                l.onRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        // Loads at once whatever the ad unit, and never fails.
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }
}
