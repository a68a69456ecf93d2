// Stand-in for PictureSelector's LocalMediaFolder: not rebuilt; a folder and the media found in it.
package com.luck.picture.lib.entity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder {
    /** Folder name (last path segment). */
    public String name;
    /** Folder path. */
    public String path;
    private final List<LocalMedia> media = new ArrayList<LocalMedia>();

    public LocalMediaFolder() {
    }

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public List<LocalMedia> a() {
        return media;
    }
}
