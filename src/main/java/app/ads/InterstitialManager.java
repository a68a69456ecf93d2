/*
 * Owns the single AdMob interstitial and the state that its AdMob and Unity Ads listeners read and
 * write. Construction registers the Unity listener, attaches the AdMob listener and starts the
 * first load. After that, showAd either shows a loaded ad or marks a show as requested and waits
 * behind a progress dialog until a listener shows it.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.dialog.DialogHelper;

import com.calrotec.funnyvoice.FunnyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;

import java.util.LinkedList;

public class InterstitialManager {
    /**
     * Created when the class is first used. The constructor builds the ad on
     * FunnyApplication.instance, so that field must already hold the application by then.
     */
    public static InterstitialManager instance = new InterstitialManager();

    public InterstitialAd interstitialAd;
    public boolean showRequested;
    public long delayMillis;
    public long lastRequestTime;
    public int loadFailures;
    public int maxFailures = 2;

    public DialogHelper progressDialog;

    public InterstitialCallback callback;

    public LinkedList<Runnable> pendingActions = new LinkedList<>();

    public boolean adOpened, adClosed;

    // Held strongly here because AdsHelper only keeps weak references
    public IUnityAdsListener unityListener;

    public InterstitialManager() {
        unityListener = new UnityInterstitialListener(this);
        AdsHelper.addListener(unityListener);

        String interstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

        interstitialAd = new InterstitialAd(FunnyApplication.instance);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdMobInterstitialListener(this));
        requestAd();
    }

    public final void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    public void showAd() {
        // While adClosed is true, the adOpened && !adClosed test in the listeners is false, so
        // close callbacks run at once instead of waiting in pendingActions.
        adClosed = true;
        adOpened = false;
        lastRequestTime = System.currentTimeMillis();
        delayMillis = 0;
        if(interstitialAd.isLoaded()) {
            new Handler(Looper.getMainLooper()).postDelayed(new ShowInterstitialTask(this), delayMillis);
        } else {
            showRequested = true;
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new DialogHelper();
            progressDialog.show();

            // At the limit, the listener has stopped retrying, so the count restarts and a fresh
            // load begins. Below the limit, no request is made here.
            if(loadFailures >= maxFailures) {//重试几次
                loadFailures = 0;
                requestAd();
            }
        }
    }

    public interface InterstitialCallback {
        void onResult(boolean success);
    }
}
