/*
 * Manages the shared AdMob rewarded video, acts as its listener, and uses a Unity Ads placement as
 * fallback. A load starts at construction and again after each close. When a show has been
 * requested, the loaded callback shows the ad, onRewarded records the reward, and the close
 * callback hands the outcome to RewardCloseTask. After three failed loads in a row, handleFailure
 * switches to Unity Ads, whose events arrive through UnityRewardedListener.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.audio.BaseAdActivity;
import app.dialog.DialogHelper;
import app.audio.ActivityStack;

import com.calrotec.funnyvoice.FunnyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class RewardedVideoManager implements RewardedVideoAdListener {
    public RewardedVideoAd rewardedAd;
    public RewardItem reward;
    public String adUnitId;
    public boolean showRequested;
    public int loadFailures;
    public DialogHelper progressDialog;
    public RewardedCallback callback;
    /**
     * Kept in a field because AdsHelper holds listeners only weakly.
     */
    public IUnityAdsListener unityListener;

    public LinkedList<Runnable> pendingActions;
    public boolean adOpened;
    public boolean adClosed;
    public boolean closeNotifyPending;

    public RewardedVideoManager() {
        adUnitId = AdsHelper.getRewardedAdUnitId();
        pendingActions = new LinkedList<>();
        adUnitId = "YOUR_ADMOB_REWARDED_UNIT_ID";

        unityListener = new UnityRewardedListener(this);
        AdsHelper.addListener(unityListener);

        initRewardedAd();
    }

    public void initRewardedAd() {
        // The first call fetches the shared rewarded video instance. Later calls re-attach this
        // listener at once and again from a task on the main thread, and load there if no ad is
        // ready.
        if(rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(FunnyApplication.instance);
            rewardedAd.setRewardedVideoAdListener(this);
            if (!rewardedAd.isLoaded()) {
                requestAd();
            }
        } else {
            rewardedAd.setRewardedVideoAdListener(this);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(rewardedAd == null) {
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(FunnyApplication.instance);
                    }
                    rewardedAd.setRewardedVideoAdListener(RewardedVideoManager.this);
                    if (!rewardedAd.isLoaded()) {
                        requestAd();
                    }
                }
            });
        }
    }

    public final void requestAd() {
        // Clearing the reward first means a close counts as rewarded only when onRewarded fired
        // after this request.
        reward = null;
        rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loadFailures = 0;
        // showRequested stays set here; RewardCloseTask clears it once the ad closes.
        if(showRequested) {//拉取成功，展示出来
            progressDialog.dismiss();
            rewardedAd.show();
            BaseAdActivity.pendingAd = new SoftReference<RewardedVideoManager>(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        adOpened = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        this.reward = rewardItem;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // For example, a user who closes the video before onRewarded arrives gets false.
        boolean success = reward != null;

        Runnable action = new RewardCloseTask(this, success);
        if(adOpened && !adClosed) {
            pendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        loadFailures ++;
        // Failures 1 and 2 retry AdMob, and the third goes to Unity Ads. A successful load resets
        // the count in onRewardedVideoAdLoaded.
        if(loadFailures < 3) {
            initRewardedAd();
        } else {
            handleFailure();
        }
    }

    /**
     * The Unity fallback once AdMob has failed three times.
     */
    public void handleFailure() {
        //请求unity ads
        String rewardedPlacement = AdsHelper.getRewardedPlacement();
        // Loading the placement leads to a ready event, which UnityRewardedListener shows if a
        // show is still requested.
        if(!UnityAds.isReady(rewardedPlacement)) {
            rewardedPlacement = AdsHelper.getRewardedPlacement();
            UnityAds.load(rewardedPlacement);
        } else {
            if(showRequested) {
                UnityAds.show(ActivityStack.instance.currentActivity(), rewardedPlacement);
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    public interface RewardedCallback {
        void onResult(boolean success);
    }
}
