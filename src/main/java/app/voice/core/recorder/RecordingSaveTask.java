package app.voice.core.recorder;

import app.util.AppUtils;

import app.audio.MainActivityCallback;
import app.audio.OpenEffectTask;
import app.task.TaskExecutor;

import com.calrotec.funnyvoice.jni.VoiceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Joins a recording's parts into one 16 kHz mono 16-bit WAV file in the app's folder, deletes the parts, then opens
 * the effect screen for the file.
 */
public class RecordingSaveTask implements Runnable {
    public final AudioRecorder recorder;
    public final List<String> paths;

    public RecordingSaveTask(AudioRecorder recorder, List<String> paths) {
        this.recorder = recorder;
        this.paths = paths;
    }

    @Override
    public void run() {
        recorder.finishWriting();
        String wavPath = AppUtils.getAppFolder() + recorder.fileName + ".wav";
        long dataLength = 0;
        for (String path : paths) {
            dataLength += new File(path).length();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            VoiceUtils.writeWavHeader(out, 16000, dataLength);
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                try (InputStream in = new FileInputStream(path)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        for (String path : paths) {
            new File(path).delete();
        }
        TaskExecutor.getInstance().executeTask(null, new OpenEffectTask((MainActivityCallback) recorder.callback, wavPath));
    }
}
