/*
 * Opens activities depth first: whatever an activity starts is opened before any intent queued
 * earlier. After the looper settles, each screen is laid out at a fixed phone size and drawn into
 * a bitmap of the same size.
 */
package com.calrotec.funnyvoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.audio.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * Starts the app with Robolectric as its host (README: mvn test -Dtest=AppHost): launches LauncherActivity, opens
 * every activity it starts, lets the main looper run, prints the open activities and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Started activities come latest first: open them in the order they were started.
        LinkedList<Intent> started = new LinkedList<>();
        while (true) {
            Intent next;
            // Example: if the current activity started A and then B, they come back as B, A.
            // Adding each at the front gives [A, B], so A opens first, and anything A starts is
            // queued ahead of B.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                started.addFirst(next);
            }
            // The loop ends only when the activity just opened started nothing and no earlier
            // intent is left.
            if (started.isEmpty()) {
                break;
            }
            next = started.removeFirst();
            // The intent's component names the class. It is loaded by name and checked to be an
            // Activity before Robolectric sets it up with that intent as its launch intent.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs work the activities posted during setup before any screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the PNG file
        // below throws.
        dir.mkdirs();
        // An activity gets a screen only if it is still in ActivityStack and not finishing.
        for (Activity open : ActivityStack.instance.activities) {
            if (open.isFinishing()) {
                continue;
            }
            System.out.println("open: " + open.getClass().getSimpleName());
            View decor = open.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 480x800 so that its drawing fills
            // the bitmap of that size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Files are named after the simple class name, so a second open activity of the same
            // class overwrites the first one's PNG.
            File png = new File(dir, open.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        }
    }
}
