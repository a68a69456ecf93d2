package app.audio.ringtone;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the audio files in the public Ringtones folder.
 */
public class RingtoneScanner {

    /**
     * The folder's files; none when it is missing.
     */
    public static List<File> scanFiles() {
        List<File> result = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
