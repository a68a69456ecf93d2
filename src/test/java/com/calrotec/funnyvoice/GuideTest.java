/*
 * Checks the two first-run guides. In each, a view is shown through a hole, and tapping it leads
 * through an intro dialog and then a payment dialog. After that the guide hides and a preference
 * flag records that it was shown. The home guide is checked again on a second launch to confirm
 * the flag keeps it hidden, and the effect guide must also set the screen's guided field.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.GuideIntroDialog;
import app.dialog.PaymentDialog;
import app.ui.AppPreferences;

import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.calrotec.funnyvoice.subscribe.EffectGuide;
import com.calrotec.funnyvoice.subscribe.HomeGuide;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guides. */
public class GuideTest extends AppTest {

    /** Taps the hole, then closes the intro dialog and the payment dialog that follows it. */
    public static void tapThrough(FragmentActivity activity, View hole) {
        hole.performClick();
        GuideIntroDialog intro = shownDialog(activity, GuideIntroDialog.class);
        assertNotNull(intro);
        intro.requireView().findViewById(R.id.button_ok).performClick();
        // The payment dialog is looked up only after the intro's OK click, because it follows the
        // intro.
        PaymentDialog payment = shownDialog(activity, PaymentDialog.class);
        assertNotNull(payment);
        payment.requireView().findViewById(R.id.button_ok).performClick();
        // Idling lets the dismissal and the guide's hiding run before callers check visibility.
        idle();
    }

    @Test
    public void theHomeGuideShowsOnceAndIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeGuide guide = main.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The hole gets its anchor view only after layout, so the test waits for it before
        // checking the hand and tapping.
        waitFor(() -> guide.hollowView.anchorView != null);
        assertEquals(View.VISIBLE, guide.handView.getVisibility());
        tapThrough(main, guide.hollowView);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(AppPreferences.preferences.getBoolean("homeShowGuided", false));

        // A second main screen reads the stored homeShowGuided flag and must keep the guide gone.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void theEffectGuideTellsTheScreenWhenDone() {
        RingtoneInfo info = new RingtoneInfo();
        info.setPath("/sdcard/voice.wav");
        AudioEffectActivity activity = Robolectric.buildActivity(AudioEffectActivity.class,
                new Intent().putExtra("ringtoneInfo", info)).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 9);
        EffectTest.row(activity, 3);
        EffectGuide guide = activity.guideLayout;
        waitFor(() -> guide.hollowView.anchorView != null);
        // The guided field stays false until the guide has been tapped through, so the screen
        // learns of completion from the guide.
        assertFalse(activity.guided);
        tapThrough(activity, guide.hollowView);
        assertTrue(activity.guided);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(AppPreferences.preferences.getBoolean("effectShowGuided", false));
    }
}
