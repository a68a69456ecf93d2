package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.audio.ActivityStack;
import app.billing.BillingManager;
import app.ui.AppPreferences;
import app.ui.PermissionUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Runs each test on a fresh app: the singletons that outlive one Robolectric test are reset to a new app's state,
 * and the start-up purchase refresh is left to settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public FunnyApplication app;

    @Before
    public void resetApp() {
        app = FunnyApplication.instance;
        ActivityStack.instance.activities.clear();
        AppPreferences.preferences = app.getSharedPreferences("funny", Context.MODE_PRIVATE);
        PermissionUtil.pendingRequests.clear();
        BillingManager.instance = null;
        BillingManager.getInstance();
        waitFor(() -> BillingManager.instance.cacheExpiry > 0);
    }

    /** Runs the main looper's due tasks until the condition holds; background work gets 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** A recorded weekly subscription, as the store's purchase update would leave it. */
    public static void subscribe() throws Exception {
        BillingManager.instance.purchasesByType.put("voice.changer.week", Collections.singletonList(
                new b.a.a.a.h("{\"productId\":\"voice.changer.week\"}", "signature")));
    }

    /** The dialog of that type shown on the activity, or null. */
    public static <T extends DialogFragment> T shownDialog(FragmentActivity activity, Class<T> type) {
        idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Lays a view out at a phone's size, so that lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    public static View child(View list, int index) {
        layout(list);
        return ((ViewGroup) list).getChildAt(index);
    }

    /** A 16 kHz mono 16-bit WAV file of a sine tone. */
    public static File writeTone(File file, double hz, int millis) throws IOException {
        int count = 16000 * millis / 1000;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + pcm.size()));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeInt(Integer.reverseBytes(32000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.size()));
            pcm.writeTo(out);
        }
        return file;
    }

    /** The samples of a 16-bit mono WAV file, checking its header on the way. */
    public static short[] readWav(File file) throws IOException {
        byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(all).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(all, 0, 4));
        assertEquals("WAVE", new String(all, 8, 4));
        assertEquals(all.length - 8, b.getInt(4));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        assertEquals(16, b.getShort(34));
        assertEquals(all.length - 44, b.getInt(40));
        short[] samples = new short[(all.length - 44) / 2];
        b.position(44);
        b.asShortBuffer().get(samples);
        return samples;
    }
}
