/*
 * Starts playback of the current ringtone with a chosen effect. It marks the screen as playing and
 * replaces any running progress ticker with a new one. It switches the button to the pause icon
 * and starts the disc rotating. Finally it calls the native voice changer with the ringtone path
 * and the effect's type.
 */
package app.audio;

import app.task.TaskExecutor;

import com.calrotec.funnyvoice.AudioEffectActivity;
import com.calrotec.funnyvoice.R;
import com.calrotec.funnyvoice.entity.EffectInfo;
import com.calrotec.funnyvoice.jni.VoiceUtils;

public class VoiceChangeTask implements Runnable {
    public final AudioEffectActivity activity;
    public final EffectInfo info;

    public VoiceChangeTask(AudioEffectActivity activity, EffectInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        // Set before the new ticker is posted, because the ticker stops rescheduling as soon as it
        // sees playing as false.
        activity.playing = true;
        // The duration is read once here and fixed into the new ticker.
        long duration = activity.ringtoneInfo.getDuration();
        System.out.println("更新进度 " + duration + " - ");
        // Removing the old ticker first keeps two tickers from advancing the same bar.
        if (activity.progressTask != null) {
            TaskExecutor.getInstance().removeFromMain(activity.progressTask);
        }
        activity.progressTask = new PlaybackProgressTask(activity, duration);
        TaskExecutor.getInstance().postToMain(activity.progressTask);
        // View.post runs the icon and rotation changes on the UI thread, whichever thread runs
        // this task.
        activity.playButton.post(new Runnable() {
            @Override
            public void run() {
                // 开始播放后，启动旋转效果
                AudioEffectActivity.startRotation(activity);
                activity.playButton.setImageResource(R.mipmap.audio_pause);
            }
        });
        VoiceUtils.changeVoice(activity.ringtoneInfo.getPath(), "", info.getType(), 3, 0);
    }
}
