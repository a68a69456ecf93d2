// Stand-in for PictureSelector's LocalMedia: not rebuilt; a media file's path and duration.
package com.luck.picture.lib.entity;

public class LocalMedia {
    /** File path. */
    public String b;
    /** Duration in milliseconds. */
    public long e;

    public LocalMedia(String path, long durationMs) {
        this.b = path;
        this.e = durationMs;
    }
}
