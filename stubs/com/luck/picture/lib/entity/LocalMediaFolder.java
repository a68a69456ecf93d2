// Stand-in for PictureSelector's LocalMediaFolder: not rebuilt; a folder and the media found in it.
package com.luck.picture.lib.entity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder {
    private final List<LocalMedia> images = new ArrayList<LocalMedia>();

    public List<LocalMedia> getImages() {
        return images;
    }
}
