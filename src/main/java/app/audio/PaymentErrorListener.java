/*
 * Error listener for the payment screen's video that handles no error itself.
 */
package app.audio;

import android.media.MediaPlayer;

import com.calrotec.funnyvoice.PaymentActivity;

public class PaymentErrorListener implements MediaPlayer.OnErrorListener {
    public final PaymentActivity activity;

    public PaymentErrorListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, and MediaPlayer then calls the
        // completion listener.
        return false;
    }
}
