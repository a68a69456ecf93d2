/*
 * Once the payment video is prepared, sets an info listener that clears the video view's
 * background when the first video frame starts rendering.
 */
package app.audio;

import android.graphics.Color;
import android.media.MediaPlayer;

import com.calrotec.funnyvoice.PaymentActivity;

public class PaymentPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PaymentActivity activity;

    public PaymentPreparedListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The listener is registered only after preparation, so info events sent before this point
        // are not seen.
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
// 视频准备成功，清除封面
                    activity.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returns true for every info event, marking each one as handled.
                return true;
            }
        });
    }
}
