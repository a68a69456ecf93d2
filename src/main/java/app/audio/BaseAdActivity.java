/*
 * Base activity that adjusts the status bar and forwards its pause and resume events to the ad
 * managers. On pause it pauses the rewarded ad reached through pendingAd and clears both adClosed
 * flags. On resume it sets those flags, resumes that ad, and runs each manager's queued actions on
 * the main thread. Permission results with request code 1008 go to PermissionUtil, and all others
 * get the default handling.
 */
package app.audio;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.ads.InterstitialManager;
import app.ads.RewardedVideoManager;
import app.ui.PermissionUtil;

import java.lang.ref.SoftReference;

public class BaseAdActivity extends FragmentActivity
        implements View.OnClickListener {

    /**
     * Set when a rewarded ad is shown, so activities can reach its manager without holding it
     * strongly. The collector may clear it, and then get returns null.
     */
    public static SoftReference<RewardedVideoManager> pendingAd;

    /**
     * 设置状态栏黑色字体图标（6.0以上版本）
     */
    public void setLightStatusBar(boolean lightStatusBar) {
        // The light status bar flag exists only from API 23, so older versions leave the status
        // bar unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        int systemUi = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing only this bit leaves the other system UI flags as they were.
            systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(systemUi);
    }

    public void setTransparentStatusBar() {
        Window window = getWindow();
        // From API 21 the window draws its own status bar background, lets content lay out behind
        // it and paints the bar transparent. Older versions fall back to the translucent status
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingAd != null) {
            RewardedVideoManager adManager = pendingAd.get();
            if (adManager != null) {
                // adClosed stays false while this activity is paused and is set true again in
                // onResume.
                adManager.adClosed = false;
                if (adManager.rewardedAd != null) {
                    adManager.rewardedAd.pause(this);
                }
            }
        }
        InterstitialManager.instance.adClosed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingAd != null) {
            RewardedVideoManager adManager = pendingAd.get();
            if (adManager != null) {
                adManager.adClosed = true;
                if (adManager.rewardedAd != null) {
                    adManager.rewardedAd.resume(this);
                }
                // Runs each queued action until poll returns null. Any action queued while
                // draining is also run in this loop.
                while (true) {
                    Runnable r = adManager.pendingActions.poll();
                    if (null == r) {
                        break;
                    }
                    r.run();
                }
            }
        }
        // The interstitial manager gets the same treatment as the rewarded one, reached through
        // its static instance with no reference check.
        InterstitialManager interstitialManager = InterstitialManager.instance;
        interstitialManager.adClosed = true;
        while (true) {
            Runnable r = interstitialManager.pendingActions.poll();
            if (null == r) {
                break;
            }
            r.run();
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1008 is routed to PermissionUtil; any other code keeps the default handling.
        if (requestCode == 1008) {
            PermissionUtil.dispatchResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
