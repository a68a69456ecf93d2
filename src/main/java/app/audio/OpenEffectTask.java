/*
 * Reads the duration of the file at one path on a background thread. It then opens the effect
 * screen from the main activity, carrying the resulting RingtoneInfo.
 */
package app.audio;

import app.util.AppUtils;

import android.content.Intent;

import app.task.BackgroundTask;

import com.calrotec.funnyvoice.AudioEffectActivity;
import com.calrotec.funnyvoice.entity.RingtoneInfo;

public class OpenEffectTask extends BackgroundTask<Void, RingtoneInfo> {
    public final MainActivityCallback owner;
    public final String path;

    public OpenEffectTask(MainActivityCallback owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public RingtoneInfo doInBackground(Void o) {
        RingtoneInfo info = new RingtoneInfo();
        info.setPath(path);
        info.setDuration(AppUtils.getDuration(info.getPath()));
        return info;
    }

    @Override
    public void onPostExecute(RingtoneInfo info) {
        Intent intent = new Intent(owner.activity, AudioEffectActivity.class);
        // The key "ringtoneInfo" is what the effect screen must use to read this entry back.
        intent.putExtra("ringtoneInfo", info);
        owner.activity.startActivity(intent);
    }
}
