/*
 * Finishes a rewarded AdMob show. It closes the dialog, reports the reward result if a
 * notification is pending, reloads while under three failures, and then clears the show flags.
 */
package app.ads;

public class RewardCloseTask implements Runnable {
    public final RewardedVideoManager manager;
    public final boolean rewarded;

    public RewardCloseTask(RewardedVideoManager manager, boolean rewarded) {
        this.manager = manager;
        this.rewarded = rewarded;
    }

    @Override
    public void run() {
        if(manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        if(manager.callback != null && manager.closeNotifyPending) {
            manager.callback.onResult(rewarded);
        }
        // The limit of 3 matches the one in onRewardedVideoAdFailedToLoad.
        if(manager.loadFailures < 3) {
            manager.initRewardedAd();
        }
        manager.closeNotifyPending = false;
        manager.showRequested = false;
    }
}
