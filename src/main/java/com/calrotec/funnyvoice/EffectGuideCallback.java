package com.calrotec.funnyvoice;

/**
 * Told when the effect screen's guide has been completed.
 */
public interface EffectGuideCallback {
    void onGuideComplete();
}
