// Stand-in for PictureSelector's LocalMedia: not rebuilt; a media file's path and duration.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    /** Duration in milliseconds. */
    private final long duration;

    public LocalMedia(String path, long durationMs) {
        this.path = path;
        this.duration = durationMs;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
