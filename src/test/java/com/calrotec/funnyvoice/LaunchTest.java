/*
 * Covers launcher routing at start. A non-subscriber gets the main screen with the payment screen
 * above it, a subscriber gets only the main screen, and a launcher started while a main screen
 * exists starts nothing and finishes. It also checks that the channel parameter of a view link is
 * saved under adChannel in default preferences, but only when it is non-empty.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.ui.AdsInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** App start, launcher routing and the deep-link ad channel. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensMainThenPaymentForANonSubscriberAndFinishes() {
        // The ad event logger must already be set up by app start, before any activity is built.
        assertNotNull(AdsInitializer.appEventsLogger);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // The latest start comes first: the payment screen was started above the main screen.
        assertEquals(PaymentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // After routing, the launcher must be finishing so it does not stay behind the screens it
        // started.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherOpensOnlyMainForASubscriber() throws Exception {
        subscribe();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // With no second start, the payment screen is skipped for a subscriber.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void secondLauncherJustFinishes() {
        // A main screen created first makes the next launcher start nothing and finish.
        Robolectric.buildActivity(MainActivity.class).setup();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void linkChannelIsStoredAndAnEmptyOneIsNot() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // An empty channel value must not create the key; idling lets any pending write land
        // before the check.
        open("funnyvoice://open?~channel=");
        idle();
        assertFalse(prefs.contains("adChannel"));
        open("funnyvoice://open?~channel=tiktok");
        // The stored value is waited for rather than checked at once, because the write may land
        // later.
        waitFor(() -> prefs.contains("adChannel"));
        assertEquals("tiktok", prefs.getString("adChannel", null));
    }

    /**
     * Starts a launcher with a view intent that carries the given link, as opening the link would.
     */
    public static void open(String link) {
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }
}
