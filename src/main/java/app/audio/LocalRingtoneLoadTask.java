/*
 * Background task that builds the list screen's ringtone entries. It takes the files in the app
 * folder plus the files found by RingtoneScanner and reads each file's duration off the main
 * thread. It then replaces the adapter's data with the result and refreshes the list.
 */
package app.audio;

import app.util.AppUtils;

import app.audio.ringtone.RingtoneScanner;
import app.task.BackgroundTask;

import com.calrotec.funnyvoice.AudioListActivity;
import com.calrotec.funnyvoice.entity.RingtoneInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalRingtoneLoadTask extends BackgroundTask<Void, List<RingtoneInfo>> {
    public final AudioListActivity activity;

    public LocalRingtoneLoadTask(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<RingtoneInfo> doInBackground(Void o) {
        String path = AppUtils.getAppFolder();
        List<RingtoneInfo> list = new ArrayList<>();
        List<File> ringtones = RingtoneScanner.scanFiles();
        File directory = new File(path);
        // listFiles returns every entry, subfolders included, and returns null when the path is
        // not a readable directory.
        File[] files = directory.listFiles();
        // Directory entries come first, then scanner results; a folder that cannot be read adds
        // none. Duplicates are not removed, so one file found both ways is listed twice.
        for (File file : files == null ? new File[0] : files) {
            RingtoneInfo ringtone = new RingtoneInfo();
            ringtone.setPath(file.getPath());
            // Each duration is read here on the worker thread, so the time this takes grows with
            // the number of files but stays off the UI.
            ringtone.setDuration(AppUtils.getDuration(ringtone.getPath()));
            list.add(ringtone);
        }
        for (File file : ringtones) {
            RingtoneInfo ringtone = new RingtoneInfo();
            ringtone.setPath(file.getPath());
            ringtone.setDuration(AppUtils.getDuration(ringtone.getPath()));
            list.add(ringtone);
        }

        return list;
    }

    @Override
    public void onPostExecute(List<RingtoneInfo> list) {
        AudioListActivity.RingtoneAdapter adapter = activity.adapter;
        // The adapter gets its own copy of the list, and notifyDataSetChanged then redraws every
        // row.
        adapter.ringtones = new ArrayList<>(list);
        adapter.notifyDataSetChanged();
    }
}
