/*
 * Shows a paywall screen that plays a bundled video, runs a paging banner tied to a row of
 * indicator views, shows the weekly product's price and starts a purchase when the buy view is
 * tapped. onCreate wires the views, the billing query, the video listeners and a countdown posted
 * to the main thread. onPause and onResume stop and restart the banner's auto-scroll by reading
 * and changing the adapter's flag, handler and runnable fields directly. Leaving goes through
 * onBackPressed: subscribers go through a helper, and everyone else goes through the exit dialog,
 * whose dismissal finishes the activity.
 */
package com.calrotec.funnyvoice;

import app.util.MediaUtils;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import app.audio.BaseAdActivity;
import app.audio.PaymentCompletionListener;
import app.audio.PaymentCountdown;
import app.audio.PaymentErrorListener;
import app.audio.PaymentPreparedListener;
import app.banner.AutoScroller;
import app.banner.BannerAdapter;
import app.billing.BillingManager;
import app.dialog.ExitDialog;
import app.format.TextBuilder;
import app.billing.VerifiedPurchase;
import app.task.Promise;
import app.task.TaskExecutor;
import app.dialog.BaseDialog;
import app.ui.PriceListener;

import java.util.List;

public class PaymentActivity extends BaseAdActivity
{
    /**
     * Holds the auto-scroll state (flag, handler, runnable) that onPause and onResume read and
     * change directly.
     */
    public BannerAdapter bannerAdapter;
    public VideoView videoView;
    public TextView countdownView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentStatusBar();
        setLightStatusBar(true);
        setContentView(R.layout.activity_app_payment);

        this.videoView = findViewById(R.id.video_view);
        this.countdownView = findViewById(R.id.textView9);

        MediaUtils.applyTypeface(findViewById(R.id.textView2));
        findViewById(R.id.button_close).setOnClickListener(this);
        this.findViewById(R.id.textView3).setOnClickListener(this);

        final ViewPager viewPager = findViewById(R.id.view_pager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // Each side margin is a sixth of the screen width; for example, a 1080 px wide screen
        // gives 180 px on the left and 180 px on the right.
        layoutParams.leftMargin = (int) (MediaUtils.screenWidth() * 0.5f / 3.0f);
        layoutParams.rightMargin = (int) (MediaUtils.screenWidth() * 0.5f / 3.0f);

        final LinearLayout container = findViewById(R.id.linearLayout);
        // The first indicator starts selected to match the listener's initial selectedView below.
        container.getChildAt(0).setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private View selectedView = container.getChildAt(0);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page indices are folded onto three indicator children, so page 7 selects child
                // 1. getChildAt returns null past the last child, so the container must hold at
                // least three.
                position = position % 3;
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = container.getChildAt(position);
                selectedView.setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bannerAdapter = new BannerAdapter(viewPager);
        // PriceListener is handed the price view and the payment_price string, and it receives the
        // result of the weekly SKU query when that query completes.
        BillingManager.getInstance().querySkuDetails("voice.changer.week")
                .addListener(new PriceListener(findViewById(R.id.price), getString(R.string.payment_price)));

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(TextBuilder.newBuilder("android.resource://")
                .append(this.getPackageName()).append("/").append(R.raw.video_voice).toString()));
        videoView.requestFocus();
        videoView.start();
        videoView.setOnCompletionListener(new PaymentCompletionListener(this));
        videoView.setOnPreparedListener(new PaymentPreparedListener(this));
        videoView.setOnErrorListener(new PaymentErrorListener(this));

        // 30*60*1000 is 1,800,000 ms, which is thirty minutes; this value and the activity go to
        // the countdown runnable posted on the main thread.
        PaymentCountdown countdownRunnable = new PaymentCountdown(this, 30*60*1000);
        TaskExecutor.getInstance().postToMain(countdownRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // Stop the banner auto scrolling
        bannerAdapter.autoScrollPaused = true;
        // Removing the posted runnable and dropping the reference means onResume builds a fresh
        // AutoScroller before posting again.
        bannerAdapter.handler.removeCallbacks(bannerAdapter.autoScrollRunnable);
        bannerAdapter.autoScrollRunnable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from restarting playback is printed and ignored, so the banner restart
        // below still runs.
        try {
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restart the banner auto scrolling if it was stopped
        if (bannerAdapter.autoScrollPaused) {
            // onPause sets this flag, so a resume without an earlier pause here posts nothing; the
            // first post after a pause waits 2800 ms.
            bannerAdapter.autoScrollPaused = false;
            if (bannerAdapter.autoScrollRunnable == null) {
                bannerAdapter.autoScrollRunnable = new AutoScroller(bannerAdapter);
            }
            bannerAdapter.handler.postDelayed(bannerAdapter.autoScrollRunnable, 2800L);
        }
    }


    @Override
    public void onBackPressed() {
        // Subscribers leave through BackPressHelper. Everyone else sees the exit dialog, and the
        // activity finishes however that dialog is dismissed.
        if(BillingManager.getInstance().isSubscribed()) {
            BackPressHelper.handle();
        } else {
            BaseDialog dialog = new ExitDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The close button and the back key share one exit path.
        if(view.getId() == R.id.button_close) {
            onBackPressed();
        } else if(view.getId() == R.id.textView3) {
            // Buys the weekly product. On success the event is logged and the screen closes. On
            // any unsuccessful result it falls back to onBackPressed, which shows the exit dialog
            // unless the billing manager reports a subscription.
            BillingManager.getInstance().purchase(this, "voice.changer.week")
                    .addListener(new Promise.Listener<List<VerifiedPurchase>>()
            {
                @Override
                public void onComplete(Promise<List<VerifiedPurchase>> promise) {
                    if(promise.isSuccessful()) {
                        MediaUtils.logEvent("payment_button");
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }
}
