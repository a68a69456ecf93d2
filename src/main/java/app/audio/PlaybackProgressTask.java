/*
 * Main-thread ticker for the effect screen's playback. Each run advances progress by 200 ms and
 * updates the bar and the elapsed/total text. It reposts itself while playing is set and the end
 * is not reached; otherwise it stops the disc rotation and shows the play icon.
 */
package app.audio;

import app.task.TaskExecutor;

import com.calrotec.funnyvoice.AudioEffectActivity;
import com.calrotec.funnyvoice.R;

public class PlaybackProgressTask implements Runnable {
    public final AudioEffectActivity activity;
    public final long duration;
    public int progressMillis;

    public PlaybackProgressTask(AudioEffectActivity activity, long duration) {
        this.activity = activity;
        this.duration = duration;
        // Starting at -200 makes the first run show 0, because every run adds 200 before drawing.
        progressMillis = -200;
    }

    @Override
    public void run() {
        progressMillis += 200;
        activity.progressBar.setMax((int) duration);
        activity.progressBar.setProgress(progressMillis);

        // For example, on the fifth run with a duration of 3000, progress is 800, and the text is
        // the formatted 800 and 3000 joined by a slash.
        String durationText = activity.formatDuration(progressMillis) + "/" + activity.formatDuration(duration);
        activity.durationView.setText(durationText);
// 判断播放是否完成
        if (activity.playing && progressMillis < duration) {
// 每200ms更新一次进度
            TaskExecutor.getInstance().postToMainDelayed(this, 200);
        } else {
// 播放完毕后将图标还原，停止旋转
            activity.cancelRotation();
            activity.playButton.setImageResource(R.mipmap.audio_play);
        }

    }
}
