/*
 * Converts the ringtone file into the output WAV with the chosen effect, then dismisses the
 * progress dialog, posts EffectSavedToast to the main thread to update the list, and clears the
 * activity's pendingEffect so onResume does not apply it again.
 */
package com.calrotec.funnyvoice;

import app.dialog.DialogHelper;
import app.task.TaskExecutor;

import com.calrotec.funnyvoice.entity.EffectInfo;
import com.calrotec.funnyvoice.jni.VoiceUtils;

public class EffectApplyTask implements Runnable {
    public final DialogHelper dialogHelper;
    public final AudioEffectActivity activity;
    public final String outputPath;
    public final EffectInfo effect;

    public EffectApplyTask(AudioEffectActivity activity, String outputPath, EffectInfo effect, DialogHelper dialogHelper) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.effect = effect;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void run() {
        VoiceUtils.changeVoice(activity.ringtoneInfo.getPath(), outputPath, effect.getType(), 3, 0);
        dialogHelper.dismissDialog();
        TaskExecutor.getInstance().postToMain(new EffectSavedToast(this));
        activity.pendingEffect = null;
    }
}
