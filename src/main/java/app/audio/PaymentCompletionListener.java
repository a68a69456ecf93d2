/*
 * Completion listener for the payment screen's video view.
 */
package app.audio;

import android.media.MediaPlayer;

import com.calrotec.funnyvoice.PaymentActivity;

public class PaymentCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PaymentActivity activity;

    public PaymentCompletionListener(PaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * 视频播放完毕，循环播放
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Restarts through the activity's video view rather than the player argument, so playback
        // resumes in the same view that began it.
        activity.videoView.start();
    }
}
