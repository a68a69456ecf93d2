/*
 * Non-cancelable dialog that offers a rewarded video. Tapping the watch button prepares a
 * RewardedVideoManager and either shows the loaded ad or shows a loading dialog while the ad
 * loads. When the ad is shown, the manager is published through BaseAdActivity.pendingAd so
 * activities can pause and resume it. The manager's callback dismisses this dialog on a successful
 * result.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ads.RewardedVideoManager;
import app.dialog.BaseDialog;
import app.dialog.DialogHelper;

import com.calrotec.funnyvoice.FunnyApplication;
import com.calrotec.funnyvoice.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.lang.ref.SoftReference;

public class WatchAdDialog extends BaseDialog {

    /**
     * Created in onCreate, so onClick depends on onCreate having run first.
     */
    public RewardedVideoManager adManager;

    public WatchAdDialog() {
        super(R.layout.dialog_watch_ad);
        cancelable = false;// 不允许点击外部取消
        // The dialog is updated here only when it already exists at construction time.
        if (dialog != null) {
            dialog.setCancelable(false);// 不允许点击外部取消
        }
    }

    @Override
    public void adjustLayoutParams(WindowManager.LayoutParams params) {
        WindowManager wm = (WindowManager) FunnyApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // For example, a 1080-pixel-wide display gives a dialog 918 pixels wide; the height is
        // left as it was.
        params.width = (int) (display.getWidth() * 0.85f);// 宽度
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each dialog instance gets a fresh manager with its own callback, so no ad state carries
        // over from an earlier dialog.
        adManager = new RewardedVideoManager();
        adManager.callback = new RewardedVideoManager.RewardedCallback() {
            @Override
            public void onResult(boolean success) {
                // A rewarded close dismisses the dialog, and its dismiss listener unlocks the effect.
                if (success) {
                    dismiss();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        View button = root.findViewById(R.id.watch);
        button.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.watch) {
            RewardedVideoManager adManager = this.adManager;
            // The flags are reset before each attempt, so a reward left over from an earlier
            // attempt cannot count.
            adManager.adClosed = true;
            adManager.reward = null;
            adManager.showRequested = true;
            // The close of the ad shown for this tap is reported to the callback.
            adManager.closeNotifyPending = true;
            RewardedVideoAd rewardedAd = adManager.rewardedAd;
            // With no ad object yet, the manager creates one. Otherwise it registers itself again
            // as the listener so that ad events reach this manager.
            if (rewardedAd == null) {
                adManager.initRewardedAd();
            } else {
                rewardedAd.setRewardedVideoAdListener(adManager);
            }
            // This relies on rewardedAd being non-null after initRewardedAd.
            if (adManager.rewardedAd.isLoaded()) {
                adManager.rewardedAd.show();
                // pendingAd is set only when the ad is actually shown, so BaseAdActivity pauses,
                // resumes and drains this manager only then.
                BaseAdActivity.pendingAd = new SoftReference<>(adManager);
            } else {
                // 广告尚未加载完成，显示加载框
                adManager.showRequested = true;
                BaseDialog loadingDialog = adManager.progressDialog;
                // Any previous loading dialog is dismissed first, so only one is on screen.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
                (adManager.progressDialog = new DialogHelper()).show();
                // After three or more failed loads, handleFailure runs right after the loading
                // dialog appears.
                if (adManager.loadFailures >= 3) {
                    adManager.handleFailure();
                }
            }
        }
    }
}
