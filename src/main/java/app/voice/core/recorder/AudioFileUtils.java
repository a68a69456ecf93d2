package app.voice.core.recorder;

import app.util.AppUtils;

/**
 * Where the recorder keeps its raw parts.
 */
public class AudioFileUtils {

    /**
     * A part's path in the app's folder: the name and ".pcm".
     */
    public static String getFilePath(String name) {
        return AppUtils.getAppFolder() + name + ".pcm";
    }
}
