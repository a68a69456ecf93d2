// Stand-in for AdMob (Google Mobile Ads) MobileAds: not rebuilt; initialize only logs, and the
// rewarded video ad is one shared test-like instance per process.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize (stand-in), appId=" + appId);
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAdImpl();
        }
        return rewardedVideoAd;
    }
}
