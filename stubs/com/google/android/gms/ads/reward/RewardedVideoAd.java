// Stand-in for AdMob (Google Mobile Ads) RewardedVideoAd: not rebuilt; the implementation is the
// test-like com.google.android.gms.ads.RewardedVideoAdImpl handed out by MobileAds.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    boolean isLoaded();

    void show();

    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void pause(Context context);

    void resume(Context context);
}
