/*
 * Shows the manager's loaded interstitial when run; showAd posts it to the main looper.
 */
package app.ads;

public class ShowInterstitialTask implements Runnable {
    public final InterstitialManager manager;

    public ShowInterstitialTask(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.interstitialAd.show();
    }
}
