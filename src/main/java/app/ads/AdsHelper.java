/*
 * Sets up AdMob and Unity Ads and passes each Unity Ads event on to every registered listener, so
 * the interstitial and rewarded managers share one Unity Ads session. Listeners are held only
 * weakly, so each owner must keep its own strong reference or it stops receiving events. The
 * placement getters supply the names those listeners compare incoming events against.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdsHelper {
    /**
     * Weak references do not keep a listener alive. Entries whose listener has been collected stay
     * in the list and are skipped during dispatch.
     */
    public static List<WeakReference<IUnityAdsListener>> listeners = new ArrayList<>();

    /**
     * AdMob for any context; Unity Ads too when the context is an Activity.
     */
    public static void init(Context context) {
        initAdMob(context);
        if (context instanceof Activity) {
            initUnityAds((Activity) context);
        }
    }

    public static void initAdMob(Context context) {
        String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";

        MobileAds.initialize(context, AD_MOB_APP_ID);
    }

    public static void initUnityAds(Activity activity) {
        // The game ID goes to UnityAds.initialize together with the dispatching listener below;
        // the final false argument there leaves Unity Ads test mode off.
        String UNITY_ADS_APP_ID = "YOUR_UNITY_GAME_ID";

        // Forwards every Unity Ads event to all registered listeners that are still alive
        UnityAds.initialize(activity, UNITY_ADS_APP_ID, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                System.out.println("unity ads read "+placementId);
                // Iterating a copy lets a listener be added while an event is being delivered
                // without a ConcurrentModificationException.
                for(WeakReference<IUnityAdsListener> lsrRef: new ArrayList<>(listeners)) {
                    IUnityAdsListener lsr = lsrRef.get();
                    if(lsr != null) {
                        lsr.onUnityAdsReady(placementId);
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                for(WeakReference<IUnityAdsListener> lsrRef: new ArrayList<>(listeners)) {
                    IUnityAdsListener lsr = lsrRef.get();
                    if(lsr != null) {
                        lsr.onUnityAdsStart(placementId);
                    }
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                for(WeakReference<IUnityAdsListener> lsrRef: new ArrayList<>(listeners)) {
                    IUnityAdsListener lsr = lsrRef.get();
                    if(lsr != null) {
                        lsr.onUnityAdsFinish(placementId, finishState);
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                for(WeakReference<IUnityAdsListener> lsrRef: new ArrayList<>(listeners)) {
                    IUnityAdsListener lsr = lsrRef.get();
                    if(lsr != null) {
                        lsr.onUnityAdsError(unityAdsError, s);
                    }
                }
            }
        }, false);
    }

    public static void addListener(IUnityAdsListener listener) {
        // A null listener is ignored rather than stored as an empty reference.
        if(listener != null) {
            listeners.add(new WeakReference<IUnityAdsListener>(listener));
        }
    }

    public static String getRewardedAdUnitId() {
        return "YOUR_ADMOB_REWARDED_UNIT_ID";
    }

    /**
     * Both the AdMob fallback and UnityInterstitialListener read this name, so changing it moves
     * loading, showing and event filtering together.
     */
    public static String getInterstitialPlacement() {
        return "voicechanger_inter";
    }

    /**
     * RewardedVideoManager.handleFailure and UnityRewardedListener both read this name for
     * loading, showing and filtering events.
     */
    public static String getRewardedPlacement() {
        return "rewardedVideo";
    }
}
