/*
 * Tests recording on the main screen with a fake microphone fed byte by byte through the
 * Robolectric audio-record shadow. Recording starts once storage and microphone permissions are
 * granted and the record control is clicked. Pausing, resuming and stopping must join every fed
 * byte into one WAV in the app folder and open the effect screen with that path. Other tests cover
 * discarding a recording, a denied microphone permission, the exit dialog on back, and releasing
 * the recorder when the screen is destroyed; the source is cleared after each test.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.util.AppUtils;

import app.dialog.ExitDialog;
import app.voice.core.recorder.AudioRecorder;

import com.calrotec.funnyvoice.entity.RingtoneInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Recording on the main screen, saving it, and the way on to its effects. */
public class RecordTest extends AppTest {

    /** Microphone input: the bytes fed, then silence that never comes. */
    public static class FedInput implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Bytes wait here until the recorder reads them; the queue is concurrent because the test
         * feeds it on its own thread while the recorder reads from another.
         */
        public final ConcurrentLinkedQueue<Byte> bytes = new ConcurrentLinkedQueue<>();

        public void feed(byte[] data) {
            for (byte b : data) {
                bytes.add(b);
            }
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            int n = 0;
            Byte b;
            while (n < size && (b = bytes.poll()) != null) {
                buffer[offset + n++] = b;
            }
            if (n == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException ignored) {
                }
            }
            return n;
        }
    }

    /**
     * One source per test instance, installed in startRecording and removed in clearInput.
     */
    public final FedInput input = new FedInput();
    public ActivityController<MainActivity> controller;

    @After
    public void clearInput() {
        // The source is set through a static call, so it is cleared to keep this input from
        // reaching later tests.
        ShadowAudioRecord.clearSource();
    }

    public MainActivity startRecording() {
        // All three permissions are granted up front so the permission request path is not taken;
        // the denied-microphone test grants only storage.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(input);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The same control starts recording here and stops it in the join test.
        main.findViewById(R.id.imageView4).performClick();
        waitFor(() -> main.recording);
        return main;
    }

    /**
     * Builds a repeatable byte pattern that wraps at 256. Seed 3 gives 7, 10, 13 and so on, so
     * parts fed with different seeds differ.
     */
    public static byte[] samples(int count, int seed) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte) (i * seed + 7);
        }
        return data;
    }

    @Test
    public void twoPartsAreJoinedIntoOneWavAndTheEffectScreenOpens() throws Exception {
        MainActivity main = startRecording();
        // 6400 and 3200 bytes make 3200 and 1600 16-bit samples; both counts are even, so they
        // rebuild into whole shorts.
        byte[] first = samples(6400, 3);
        byte[] second = samples(3200, 5);
        input.feed(first);
        // Waiting for the queue to empty ensures the first part is read before the pause, so no
        // bytes are caught by it.
        waitFor(input.bytes::isEmpty);
        main.findViewById(R.id.button_pause).performClick();
        // The second part is queued while paused; it must be read after the resume click and
        // appended after the first part.
        input.feed(second);
        main.findViewById(R.id.button_pause).performClick();
        waitFor(input.bytes::isEmpty);
        // The file name is captured before stopping, because the saved WAV is named from it.
        String name = main.recorder.fileName;
        main.findViewById(R.id.imageView4).performClick();
        assertFalse(main.recording);

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioEffectActivity.class.getName(), next.getComponent().getClassName());
        RingtoneInfo info = next.getParcelableExtra("ringtoneInfo");
        File wav = new File(AppUtils.getAppFolder() + name + ".wav");
        assertEquals(wav.getPath(), info.getPath());
        short[] pcm = readWav(wav);
        byte[] expected = new byte[first.length + second.length];
        System.arraycopy(first, 0, expected, 0, first.length);
        System.arraycopy(second, 0, expected, first.length, second.length);
        // The samples are turned back into little-endian bytes, the WAV PCM order, so they can be
        // compared with the fed bytes one for one.
        byte[] actual = new byte[pcm.length * 2];
        java.nio.ByteBuffer.wrap(actual).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm);
        assertArrayEquals(expected, actual);
        // Only the final WAV may remain in the folder, so no partial part files may be left.
        assertArrayEquals(new String[] {wav.getName()}, new File(AppUtils.getAppFolder()).list());
    }

    @Test
    public void refreshDiscardsTheRecording() {
        MainActivity main = startRecording();
        input.feed(samples(3200, 1));
        waitFor(input.bytes::isEmpty);
        // Refresh must stop recording, leave the folder empty, and start no other screen.
        main.findViewById(R.id.button_refresh).performClick();
        assertFalse(main.recording);
        assertEquals(0, new File(AppUtils.getAppFolder()).list().length);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deniedMicrophoneRecordsNothingAndExplains() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView4).performClick();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Delivering the denial by hand models the user refusing the microphone request.
        main.onRequestPermissionsResult(1008, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        // 300 ms of main-looper time lets the explaining dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(main.recording);
        // No recorder is created when the permission is denied.
        assertNull(main.recorder);
    }

    @Test
    public void backShowsTheExitDialogToANonSubscriberAndItsDismissFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a non-subscriber, back shows the exit dialog instead of finishing; the screen
        // finishes only once that dialog is dismissed.
        main.onBackPressed();
        ExitDialog exit = shownDialog(main, ExitDialog.class);
        assertNotNull(exit);
        assertFalse(main.isFinishing());
        exit.dismiss();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingWhileRecordingReleasesTheMicrophone() {
        MainActivity main = startRecording();
        AudioRecorder recorder = main.recorder;
        // Pausing, stopping and destroying must clear the recorder's audio record and end its
        // writer thread.
        controller.pause().stop().destroy();
        assertNull(recorder.audioRecord);
        assertFalse(recorder.writer.isAlive());
    }
}
