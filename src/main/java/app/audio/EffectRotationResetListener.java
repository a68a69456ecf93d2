/*
 * Ties a rotation animator to the effect screen's disc image and acts only on frames whose value
 * has reached a full turn.
 */
package app.audio;

import android.animation.ValueAnimator;

import com.calrotec.funnyvoice.AudioEffectActivity;

/**
 * 旋转角度达到360度时将其复位为0
 */
public class EffectRotationResetListener implements ValueAnimator.AnimatorUpdateListener {
    public final AudioEffectActivity activity;

    public EffectRotationResetListener(AudioEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float-valued animator, otherwise it throws. Values below 360 leave the
        // rotation to the animator.
        float value = (float) animation.getAnimatedValue();
        if (value >= 360) {
            activity.discImage.setRotation(0);
        }
    }
}
