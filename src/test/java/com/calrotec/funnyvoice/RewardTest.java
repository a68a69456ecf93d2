/*
 * Tests unlocking an effect by a rewarded video and the fallback between ad sources. Tapping the
 * locked first row opens a watch-ad dialog. A rewarded video must store unlock_type_1 in
 * unlockConfig, hide the lock and start playing that effect, while a video closed without a reward
 * stores nothing. Two tests drive the rewarded and interstitial managers through their Unity
 * listeners: after three failed loads the Unity video is shown, and a Unity show error reports to
 * the callback and clears the show request.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ads.AdsHelper;
import app.ads.InterstitialManager;
import app.ads.RewardedVideoManager;
import app.audio.WatchAdDialog;

import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Unlocking an effect by a rewarded video. */
public class RewardTest extends AppTest {

    /** An ad unit whose loads fail, or whose video closes without a reward once loaded. */
    public static class TestAd implements RewardedVideoAd {
        /**
         * Fixed at construction; isLoaded returns it, and when it is false every loadAd reports a
         * failure.
         */
        public final boolean loads;
        public RewardedVideoAdListener listener;

        public TestAd(boolean loads) {
            this.loads = loads;
        }

        public boolean isLoaded() {
            return loads;
        }

        /**
         * Opens and then closes without any reward callback, which models a video closed early.
         */
        public void show() {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdClosed();
        }

        /**
         * A failing unit reports failure at once with error code 3; a loading unit reports
         * nothing, since isLoaded is already true.
         */
        public void loadAd(String adUnitId, AdRequest request) {
            if (!loads) {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        }

        /**
         * The listener must be set before show or a failing loadAd, because both call it directly.
         */
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void pause(Context context) {
        }

        public void resume(Context context) {
        }
    }

    /**
     * Opens the effect screen for a path and waits until the nine effects are listed.
     */
    public AudioEffectActivity effects() {
        RingtoneInfo info = new RingtoneInfo();
        info.setPath("/sdcard/voice.wav");
        AudioEffectActivity activity = Robolectric.buildActivity(AudioEffectActivity.class,
                new Intent().putExtra("ringtoneInfo", info)).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 9);
        return activity;
    }

    /**
     * Row 0 must show the lock, and clicking it must show the watch-ad dialog, which is returned.
     */
    public static WatchAdDialog tapLockedRow(AudioEffectActivity activity) {
        View row = EffectTest.row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lock_icon).getVisibility());
        row.performClick();
        WatchAdDialog dialog = shownDialog(activity, WatchAdDialog.class);
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void aRewardedVideoUnlocksThePreviewedEffect() {
        AudioEffectActivity activity = effects();
        WatchAdDialog dialog = tapLockedRow(activity);
        // The test waits for the manager's own ad to load before clicking watch.
        waitFor(() -> dialog.adManager.rewardedAd.isLoaded());
        dialog.getDialog().findViewById(R.id.watch).performClick();
        waitFor(() -> !dialog.isAdded());
        assertTrue(activity.getSharedPreferences("unlockConfig", Context.MODE_PRIVATE).getBoolean("unlock_type_1", false));
        assertEquals(View.INVISIBLE, EffectTest.row(activity, 0).findViewById(R.id.lock_icon).getVisibility());
        // After the reward, row 0's effect becomes the current effect and starts playing.
        assertSame(activity.adapter.effects.get(0), activity.currentEffect);
        waitFor(() -> activity.playing);
    }

    @Test
    public void aVideoClosedWithoutARewardUnlocksNothing() {
        AudioEffectActivity activity = effects();
        WatchAdDialog dialog = tapLockedRow(activity);
        // A loaded ad that closes without a reward replaces the manager's ad; the dialog must stay
        // and no unlock key may be written.
        dialog.adManager.rewardedAd = new TestAd(true);
        dialog.getDialog().findViewById(R.id.watch).performClick();
        idle();
        assertTrue(dialog.isAdded());
        assertFalse(activity.getSharedPreferences("unlockConfig", Context.MODE_PRIVATE).contains("unlock_type_1"));
    }

    @Test
    public void afterThreeFailedLoadsUnityShowsTheVideo() {
        AdsHelper.init(Robolectric.buildActivity(MainActivity.class).setup().get());
        RewardedVideoManager manager = new RewardedVideoManager();
        List<Boolean> results = new ArrayList<>();
        // Each callback value is appended in order, so the list shows the sequence of results.
        manager.callback = results::add;
        idle();
        TestAd failing = new TestAd(false);
        manager.rewardedAd = failing;
        // The failing ad reports to the manager itself, so every load failure reaches the manager
        // and is counted.
        failing.setRewardedVideoAdListener(manager);
        // With a show requested, three failures pass the show on to Unity, which reports true; a
        // skipped finish afterwards reports false.
        manager.showRequested = true;
        manager.requestAd();
        waitFor(() -> !results.isEmpty());
        assertEquals(3, manager.loadFailures);
        assertEquals("[true]", results.toString());

        manager.unityListener.onUnityAdsFinish(AdsHelper.getRewardedPlacement(), UnityAds.FinishState.SKIPPED);
        assertEquals("[true, false]", results.toString());
    }

    @Test
    public void aUnityErrorEndsTheShowRequestSoALaterReadyShowsNoAd() {
        AdsHelper.init(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Managers left by earlier tests hear nothing from here on.
        AdsHelper.listeners.clear();
        List<Boolean> results = new ArrayList<>();
        RewardedVideoManager rewarded = new RewardedVideoManager();
        rewarded.callback = results::add;
        InterstitialManager interstitial = new InterstitialManager();
        interstitial.callback = results::add;
        idle();
        // Both managers have a pending show. A Unity show error must end it and report to each
        // callback, false for the rewarded manager and true for the interstitial one.
        rewarded.showRequested = true;
        interstitial.showRequested = true;
        rewarded.unityListener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, AdsHelper.getRewardedPlacement());
        interstitial.unityListener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, AdsHelper.getInterstitialPlacement());
        assertEquals("[false, true]", results.toString());

        // The show requests were cleared, so readiness after these loads must show no ad and the
        // results stay unchanged.
        UnityAds.load(AdsHelper.getRewardedPlacement());
        UnityAds.load(AdsHelper.getInterstitialPlacement());
        idle();
        assertEquals("[false, true]", results.toString());
    }
}
