/*
 * Drives the effect screen under Robolectric with a generated sine-tone recording; opening the
 * screen waits until nine effects are listed. Tests save effects, check the lock and saved
 * markers, play and stop a preview, and call the native voice changer directly. Saved files are
 * found in the app folder as voice_effect followed by a number one above the row index. Pitch is
 * judged by counting zero crossings, so a raised voice must cross zero more often than the input
 * and a lowered one less often.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.util.AppUtils;

import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.calrotec.funnyvoice.jni.VoiceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** The effect list, previews and saved effects. */
public class EffectTest extends AppTest {

    /**
     * The tone written by the latest open call, kept so a test can compare an effect's output with
     * its input.
     */
    public File voice;

    /**
     * Writes a 220 Hz tone of the given length and passes its path and duration in milliseconds to
     * the screen, then blocks until nine effects are listed. Any files that set up saved state
     * must exist before this call.
     */
    public ActivityController<AudioEffectActivity> open(int seconds) throws Exception {
        voice = writeTone(new File(AppUtils.getAppFolder(), "voice.wav"), 220, seconds * 1000);
        RingtoneInfo info = new RingtoneInfo();
        info.setPath(voice.getPath());
        info.setDuration(seconds * 1000);
        ActivityController<AudioEffectActivity> controller = Robolectric.buildActivity(AudioEffectActivity.class,
                new Intent().putExtra("ringtoneInfo", info)).setup();
        waitFor(() -> controller.get().adapter.getItemCount() == 9);
        return controller;
    }

    /**
     * Looks up a row of the effect list by its index among the recycler's children.
     */
    public static View row(AudioEffectActivity activity, int index) {
        return child(activity.findViewById(R.id.recycler_view), index);
    }

    /**
     * The path where the screen saves an effect; file numbers run one above the row index, so row
     * 7 maps to voice_effect8.wav.
     */
    public static File output(int type) {
        return new File(AppUtils.getAppFolder(), "voice_effect" + type + ".wav");
    }

    /** Sign changes per second of 16 kHz samples. */
    public static double crossingsPerSecond(short[] samples) {
        // Counts adjacent pairs that lie on opposite sides of zero, with 0 treated as
        // non-negative. A 220 Hz sine lasting one second at 16 kHz gives about 440, two crossings
        // per cycle.
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        // Scaling by 16000 over the sample count turns the count into a per-second rate, so
        // outputs of different lengths compare; an empty array gives 0.0/0, which is NaN.
        return crossings * 16000.0 / samples.length;
    }

    @Test
    public void aSubscriberSavesEffectsAtOnce() throws Exception {
        // A subscribed user is not sent to payment, so each save click saves at once.
        subscribe();
        AudioEffectActivity activity = open(1).get();
        row(activity, 1).findViewById(R.id.save).performClick();
        waitFor(() -> activity.adapter.effects.get(1).isSaved());
        row(activity, 7).findViewById(R.id.save).performClick();
        waitFor(() -> activity.adapter.effects.get(7).isSaved());
        assertEquals(View.VISIBLE, row(activity, 7).findViewById(R.id.saved).getVisibility());

        double input = crossingsPerSecond(readWav(voice));
        short[] squirrel = readWav(output(2));
        short[] giant = readWav(output(8));
        // Row 1 (file 2) must raise the crossing rate by over 40% and row 7 (file 8) must lower it
        // by over 25%. With about 440 input crossings per second, that means above 616 and below
        // 330.
        assertTrue(crossingsPerSecond(squirrel) > input * 1.4);
        assertTrue(crossingsPerSecond(giant) < input * 0.75);
    }

    @Test
    public void aNonSubscriberPaysFirstAndTheEffectIsSavedOnReturn() throws Exception {
        // Marks effect 3 as unlocked so the row's lock icon is hidden; the user is still not
        // subscribed, so saving must first open payment.
        app.getSharedPreferences("unlockConfig", Context.MODE_PRIVATE).edit().putBoolean("unlock_type_3", true).apply();
        ActivityController<AudioEffectActivity> controller = open(1);
        AudioEffectActivity activity = controller.get();
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(R.id.lock_icon).getVisibility());
        row(activity, 2).findViewById(R.id.save).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(output(3).exists());
        // Pausing and resuming model the return from the payment screen; the pending effect must
        // then be saved and cleared.
        controller.pause().resume();
        waitFor(() -> activity.pendingEffect == null && activity.adapter.effects.get(2).isSaved());
        // Reading output 3 back is the final check that the saved file was written.
        readWav(output(3));
    }

    @Test
    public void anEffectSavedBeforeIsMarkedSaved() throws Exception {
        // A short 100 Hz tone placed at file 4 before the screen opens makes row 3 count as
        // already saved, while row 4 has no file and does not.
        writeTone(output(4), 100, 10);
        AudioEffectActivity activity = open(1).get();
        assertTrue(activity.adapter.effects.get(3).isSaved());
        assertFalse(activity.adapter.effects.get(4).isSaved());
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.save).getVisibility());
    }

    @Test
    public void previewPlaysUntilStopped() throws Exception {
        // The listener holds the audio thread inside its first write until the test stops
        // playback, which bounds how much data can be written.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        AtomicLong written = new AtomicLong();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            written.addAndGet(data.length);
            started.countDown();
            try {
                // The wait is capped at five seconds, so the audio thread continues even if the
                // test never counts down.
                stopped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            AudioEffectActivity activity = open(10).get();
            activity.findViewById(R.id.play_button).performClick();
            waitFor(() -> started.getCount() == 0);
            // Advancing the main looper by 400 ms lets progress updates run while playback is
            // held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertTrue(activity.playing);
            assertTrue(activity.progressBar.getProgress() > 0);

            activity.findViewById(R.id.play_button).performClick();
            assertFalse(activity.playing);
            stopped.countDown();
            Thread.sleep(300);
            // Ten seconds at 32,000 bytes per second is 320,000 bytes; writing less than that
            // shows playback stopped before the clip ran out.
            assertTrue(written.get() < 10 * 32000);
        } finally {
            // The listener is added through a static call, so it is removed even on failure to
            // keep it from affecting later tests.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void everyEffectSoundsDifferent() throws Exception {
        // A 300 Hz half-second tone goes through all nine effect types by the native call; the
        // unmodified tone is kept at index 0.
        File in = writeTone(new File(AppUtils.getAppFolder(), "tone.wav"), 300, 500);
        short[][] outputs = new short[10][];
        outputs[0] = readWav(in);
        for (int type = 1; type <= 9; type++) {
            File out = new File(AppUtils.getAppFolder(), "tone" + type + ".wav");
            VoiceUtils.changeVoice(in.getPath(), out.getPath(), type, 3, 0);
            outputs[type] = readWav(out);
        }
        // Every pair of the ten arrays is compared (45 pairs), so no effect may equal the input or
        // another effect sample for sample.
        for (int i = 0; i < outputs.length; i++) {
            for (int j = i + 1; j < outputs.length; j++) {
                assertFalse(i + " sounds like " + j, Arrays.equals(outputs[i], outputs[j]));
            }
        }
    }

    @Test
    public void playBeforeTheEffectsArriveDoesNothing() throws Exception {
        AudioEffectActivity activity = open(1).get();
        // Clearing the list models a click before the effects have arrived; play must then neither
        // start nor pick an effect.
        activity.adapter.effects = null;
        activity.findViewById(R.id.play_button).performClick();
        assertFalse(activity.playing);
        assertNull(activity.currentEffect);
    }
}
