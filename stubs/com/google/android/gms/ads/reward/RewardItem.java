// Stand-in for AdMob (Google Mobile Ads) RewardItem: not rebuilt; a marker with no members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
