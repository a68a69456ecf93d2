/*
 * Receives the media folders found by a local media loader and turns every item in them into a
 * RingtoneInfo on a background task. It then hands the finished list to the list screen's adapter.
 * Path and duration come straight from each media item, so no file is opened here.
 */
package app.audio;

import app.task.BackgroundTask;
import app.task.TaskExecutor;

import com.calrotec.funnyvoice.AudioListActivity;
import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;

import java.util.ArrayList;
import java.util.List;

public class MediaFolderCallback implements LocalMediaLoader.LocalMediaLoadListener {
    public final AudioListActivity activity;

    public MediaFolderCallback(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(final List<LocalMediaFolder> folders) {
        // With no folders nothing is scheduled, and the adapter keeps whatever it showed before.
        if (folders == null || folders.isEmpty()) {
            return;
        }
        // The anonymous task captures the folder list and reads it on the worker thread after this
        // method has returned.
        TaskExecutor.getInstance().executeTask(null, new BackgroundTask<Void, List<RingtoneInfo>>() {
            @Override
            public List<RingtoneInfo> doInBackground(Void o) {
                List<RingtoneInfo> list = new ArrayList<>();
                for (LocalMediaFolder folder : folders) {
                    List<LocalMedia> selectImages = folder.getImages();
                    // A folder whose item list is null or empty adds nothing. Items are added
                    // folder by folder in the loader's order, and an item found in two folders is
                    // listed twice.
                    if (selectImages != null && selectImages.size() > 0) {
                        for (LocalMedia localMedia : selectImages) {
                            RingtoneInfo ringtone = new RingtoneInfo();
                            String path = localMedia.getPath();
                            ringtone.setPath(path);
                            // The duration is taken as the media item reports it, while the
                            // file-based tasks measure it through AppUtils.
                            ringtone.setDuration(localMedia.getDuration());
                            list.add(ringtone);
                        }
                    }
                }
                return list;
            }

            @Override
            public void onPostExecute(List<RingtoneInfo> list) {
                AudioListActivity.RingtoneAdapter adapter = activity.adapter;
                // The adapter's data is replaced, not merged. This task and LocalRingtoneLoadTask
                // write the same field, so whichever finishes last decides what the list shows.
                adapter.ringtones = new ArrayList<>(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
