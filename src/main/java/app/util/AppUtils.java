package app.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;

/**
 * The app's folder, media durations, and the weekly price once the store has told it.
 */
public class AppUtils {
    /** The weekly price text, set by PriceListener. */
    public static String weeklyPrice;
    /** Whether weeklyPrice holds the price. */
    public static boolean weeklyPriceKnown;

    /**
     * The app's folder on external storage, created when missing. It ends with a separator.
     */
    public static String getAppFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FunnyVoice");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * A media file's duration in ms, or 0 when it is not known.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
