package app.voice.core.recorder;

import android.media.AudioRecord;

import app.audio.ringtone.RingtoneSelectionListener;
import app.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records PCM from its AudioRecord into one part file per start. MainActivity sets it up, pauses and stops it;
 * RecordingSaveTask joins the parts.
 */
public class AudioRecorder {

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

    public int bufferSize;
    public AudioRecord audioRecord;
    public String fileName;
    /** Read by the writing thread, which stops once it leaves STATUS_START. */
    public volatile Status status = Status.STATUS_NO_READY;
    public RingtoneSelectionListener callback;
    /** The parts' names, in recording order. */
    public List<String> fileNames = new ArrayList<>();
    /** Writes the current part. */
    public Thread writer;

    /**
     * Starts recording a new part from a ready or paused recorder. The listener, when given, hears each chunk read.
     */
    public void startRecord(final Callback<byte[]> listener) {
        if (status != Status.STATUS_READY && status != Status.STATUS_PAUSE) {
            throw new IllegalStateException("recorder not ready");
        }
        // The paused part's writer finishes first, so two threads never read the same AudioRecord.
        finishWriting();
        final String part = fileName + "_" + fileNames.size();
        fileNames.add(part);
        final AudioRecord record = audioRecord;
        record.startRecording();
        status = Status.STATUS_START;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream out = new FileOutputStream(AudioFileUtils.getFilePath(part))) {
                    while (status == Status.STATUS_START) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            if (listener != null) {
                                listener.onResult(Arrays.copyOf(buffer, read));
                            }
                        }
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }, "AudioRecorder");
        writer.start();
    }

    /**
     * Waits until the part being written is complete.
     */
    public void finishWriting() {
        if (writer != null) {
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Stops and releases the AudioRecord and deletes the recorded parts.
     */
    public void cancel() {
        if (audioRecord != null) {
            status = Status.STATUS_STOP;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        finishWriting();
        for (String name : fileNames) {
            new File(AudioFileUtils.getFilePath(name)).delete();
        }
        fileNames.clear();
        status = Status.STATUS_NO_READY;
    }
}
