package app.voice.core.recorder;

import a.b.a.q;

/**
 * Where the recorder keeps its raw parts.
 */
public class AudioFileUtils {

    /**
     * A part's path in the app's folder: the name and ".pcm".
     */
    public static String getFilePath(String name) {
        return q.a() + name + ".pcm";
    }
}
