/*
 * Provides an overlay that points at one target view with a circular HollowView highlight, a tip
 * label above the target and a hand image to its right. Construction inflates the layout, hides
 * the tip and hand, and starts an endless ValueAnimator whose updates go to PulseUpdateListener.
 * setTarget later places the parts once layout is done. Tapping the highlight hides the parts,
 * stops the animator and opens an intro dialog. After that dialog, and a payment dialog for
 * non-subscribers, the guide records the "homeShowGuided" preference when a listener is set and
 * hides itself.
 */
package com.calrotec.funnyvoice.subscribe;

import app.util.MediaUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.BillingManager;
import app.ui.AppPreferences;
import app.dialog.PaymentDialog;
import app.dialog.GuideIntroDialog;
import app.dialog.PulseUpdateListener;
import app.dialog.BaseDialog;
import app.widget.HollowRevealRunnable;

import com.calrotec.funnyvoice.R;
import com.calrotec.funnyvoice.widget.HollowView;

public class HomeGuide extends FrameLayout {

    /**
     * Declares no methods; the guide only checks whether one has been set.
     */
    public interface GuideCompleteListener {

    }

    public HollowView hollowView;
    public TextView tipView;
    public ImageView handView;
    /**
     * Whether this is non-null decides if the homeShowGuided flag is written; nothing is ever
     * called on it.
     */
    public GuideCompleteListener guideListener;
    /**
     * Created and started in initView, so it exists before any click or detach can cancel it.
     */
    public ValueAnimator animator;

    public HomeGuide(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        inflate(context, R.layout.home_guide, this);

        hollowView = findViewById(R.id.hollow_view);
        tipView = findViewById(R.id.tip);
        handView = findViewById(R.id.hand);

        tipView.setVisibility(GONE);
        handView.setVisibility(GONE);

        hollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                tipView.setVisibility(GONE);
                handView.setVisibility(GONE);
                hollowView.setVisibility(GONE);
                // The hand is hidden for good, so its pulse stops.
                animator.cancel();

                BaseDialog dialog = new GuideIntroDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Subscription is read when the intro dialog closes, not when the guide is
                        // tapped.
                        if (!BillingManager.getInstance().isSubscribed()) {
                            BaseDialog paymentDialog = new PaymentDialog();
                            paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if(guideListener != null) {
                                        // apply() writes the flag asynchronously, so the guide
                                        // hides without waiting for storage.
                                        AppPreferences.preferences.edit().putBoolean("homeShowGuided", true).apply();
                                    }
                                    setVisibility(GONE);
                                }
                            });
                            paymentDialog.show();
                        } else {
                            if(guideListener != null) {
                                AppPreferences.preferences.edit().putBoolean("homeShowGuided", true).apply();
                            }
                            setVisibility(GONE);
                        }
                    }
                });
                dialog.show();
            }
        });

        // The value goes 0 → 1 → 0 over 1200 ms and repeats. It starts as soon as the view is
        // built, before any target is set, and stops once the guide is tapped or taken off the
        // screen.
        animator = ValueAnimator.ofFloat(0, 1,  0 );
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1200);
        animator.addUpdateListener(new PulseUpdateListener(this));
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the infinite animator would keep delivering updates to PulseUpdateListener
        // after the view is gone.
        animator.cancel();
    }

    public void setOnGuideCompleteListener(GuideCompleteListener listener) {
        this.guideListener = listener;
    }

    public void setTarget(final View target) {
        // Posting waits for the pending layout pass, so getHeight and the target's size and
        // position are known.
        this.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                hollowView.circle = true;
                hollowView.anchorView = target;
                // Half the target's width makes the circle span its width; a 120 px wide target
                // gives a radius of 60.
                hollowView.radius = (int) (target.getWidth() * 0.5f);
                target.postDelayed(new HollowRevealRunnable(hollowView), 300);

                tipView.setVisibility(VISIBLE);
                handView.setVisibility(VISIBLE);

                LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
                // bottomMargin is measured up from this layout's bottom, so getHeight() -
                // location[1] lifts the tip's bottom to the target's top, and the 25 dp raises it
                // further. With height 2000, target top 1700 and dpToPx(25) of 75, the margin is
                // 375 and the tip ends at y = 1625.
                layoutParams.bottomMargin = MediaUtils.dpToPx(25.0F) + getHeight() - location[1];
                tipView.setLayoutParams(layoutParams);

                layoutParams = (LayoutParams) handView.getLayoutParams();
                // This margin equals the gap below the target's bottom edge, so the hand's bottom
                // lines up with that edge. The left margin places the hand 10 dp past the target's
                // right edge.
                layoutParams.bottomMargin = getHeight() - location[1] - target.getHeight();
                layoutParams.leftMargin = location[0] + target.getWidth() + MediaUtils.dpToPx(10.0F);
                handView.setLayoutParams(layoutParams);
            }
        });
    }
}
