package app.dialog;

import android.animation.ValueAnimator;

import com.calrotec.funnyvoice.subscribe.HomeGuide;

/**
 * Pulses the guide's hand: it grows by up to a fifth and back as the value goes 0 → 1 → 0.
 */
public class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeGuide guide;

    public PulseUpdateListener(HomeGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = 1 + 0.2f * (float) animation.getAnimatedValue();
        guide.handView.setScaleX(scale);
        guide.handView.setScaleY(scale);
    }
}
