// Stand-in for PictureSelector's media loader: a small working replacement (the served library
// has another API). Only audio (type 3) is loaded, from MediaStore, grouped by parent folder.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaLoader {
    private static final int TYPE_AUDIO = 3;

    private final Activity activity;
    private final int type;
    private final long maxDurationMs;
    private final long minDurationMs;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    public LocalMediaLoader(Activity activity, int type, boolean isGif, long maxDurationMs, long minDurationMs) {
        this.activity = activity;
        this.type = type;
        this.maxDurationMs = maxDurationMs;
        this.minDurationMs = minDurationMs;
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any type other than audio gets an empty list, yet the listener is still called,
                // unlike PictureSelector, which lists images and video too.
                final List<LocalMediaFolder> folders = type == TYPE_AUDIO
                        ? loadAudio() : new ArrayList<LocalMediaFolder>();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadComplete(folders);
                    }
                });
            }
        }, "MediaLoader").start();
    }

    private List<LocalMediaFolder> loadAudio() {
        Map<String, LocalMediaFolder> byFolder = new LinkedHashMap<String, LocalMediaFolder>();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    long duration = cursor.getLong(durationColumn);
                    if (path == null) {
                        continue;
                    }
                    if (maxDurationMs > 0 && (duration < minDurationMs || duration > maxDurationMs)) {
                        continue;
                    }
                    String folderPath = String.valueOf(new File(path).getParent());
                    LocalMediaFolder folder = byFolder.get(folderPath);
                    if (folder == null) {
                        folder = new LocalMediaFolder();
                        byFolder.put(folderPath, folder);
                    }
                    folder.getImages().add(new LocalMedia(path, duration));
                }
            }
        } catch (RuntimeException e) {
            Log.e("MediaLoader", "Could not query audio files", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<LocalMediaFolder>(byFolder.values());
    }
}
