/*
 * Exercises the payment screen. It covers a purchase attempt when billing reports a disconnected
 * service, the 30-minute countdown that closes the screen, and the banner page indicators. It also
 * covers the listener that writes the weekly price into a view and into preferences. Because
 * billing fails with the disconnect message here, the purchase path ends at the exit dialog with
 * no subscription.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.billing.BillingManager;
import app.dialog.ExitDialog;
import app.task.Promise;
import app.ui.PriceListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The payment screen. */
public class PaymentTest extends AppTest {

    public ActivityController<PaymentActivity> open() {
        return Robolectric.buildActivity(PaymentActivity.class).setup();
    }

    @Test
    public void buyingOnTheStandInEndsUnpaidAndTakesTheBackPath() {
        PaymentActivity payment = open().get();
        // After this click the test expects the disconnect toast and the exit dialog, with no
        // subscription and the screen still open.
        payment.findViewById(R.id.textView3).performClick();
        waitFor(() -> shownDialog(payment, ExitDialog.class) != null);
        assertEquals("Service disconnected.", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.getInstance().isSubscribed());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void theCountdownTicksEverySecondAndEndsTheScreen() {
        ActivityController<PaymentActivity> controller = open();
        PaymentActivity payment = controller.get();
        // Idling lets the first countdown update show 30:00 before it is read.
        idle();
        TextView countdown = payment.findViewById(R.id.textView9);
        assertEquals("30:00", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29:59", countdown.getText().toString());
        // The countdown keeps running while the screen is paused; after 30 more minutes it reads
        // 00:00 and the screen is finishing.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("00:00", countdown.getText().toString());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void theSelectedIndicatorFollowsTheBanner() {
        PaymentActivity payment = open().get();
        ViewGroup indicators = payment.findViewById(R.id.linearLayout);
        ViewPager pager = payment.findViewById(R.id.view_pager);
        // Advancing one page without animation changes the current item at once.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // Pages map to three indicators by position modulo 3, so page 4 selects indicator 1, and
        // exactly that indicator must be selected.
        int selected = pager.getCurrentItem() % 3;
        for (int i = 0; i < 3; i++) {
            assertEquals(i == selected, indicators.getChildAt(i).isSelected());
        }
    }

    @Test
    public void theWeeklyPriceIsShownAndKept() throws Exception {
        TextView price = new TextView(app);
        Promise<b.a.a.a.j> details = new Promise<>();
        details.addListener(new PriceListener(price, app.getString(R.string.payment_price)));
        // Setting the result after the listener is added delivers the details to it; idling lets
        // the text update reach the view.
        details.setResult(new b.a.a.a.j("{\"productId\":\"voice.changer.week\",\"price\":\"$2.99\"}"));
        idle();
        // The price is formatted with the payment_price string and also saved under localPrice.
        assertEquals("$2.99 per week", price.getText().toString());
        assertEquals("$2.99", PreferenceManager.getDefaultSharedPreferences(app).getString("localPrice", null));
    }
}
