/*
 * Runs on the main thread after a conversion: it marks the effect saved, redraws the list so its
 * row shows the saved icon, and shows a long toast naming the output path.
 */
package com.calrotec.funnyvoice;

import android.widget.Toast;

public class EffectSavedToast implements Runnable {
    public final EffectApplyTask applyTask;

    public EffectSavedToast(EffectApplyTask applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void run() {
        applyTask.effect.setSaved(true);
        applyTask.activity.adapter.notifyDataSetChanged();
        Toast.makeText(applyTask.activity, applyTask.activity.getString(R.string.effect_complete, applyTask.outputPath), Toast.LENGTH_LONG).show();
    }
}
