/*
 * Provides an overlay that highlights one target view through HollowView, with a tip label below
 * the target and a hand image near it. The tip and hand stay hidden until setTarget measures the
 * target and places them. Tapping the highlight hides these parts and opens an intro dialog. When
 * that dialog closes, non-subscribers also get a payment dialog. Only after the last dialog closes
 * is the listener told and the whole guide hidden.
 */
package com.calrotec.funnyvoice.subscribe;

import app.util.MediaUtils;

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
import app.dialog.PaymentDialog;
import app.dialog.GuideIntroDialog;
import app.dialog.BaseDialog;
import app.widget.HollowRevealRunnable;

import com.calrotec.funnyvoice.EffectGuideCallback;
import com.calrotec.funnyvoice.R;
import com.calrotec.funnyvoice.widget.HollowView;

public class EffectGuide extends FrameLayout {

    /**
     * The listener passed in is an EffectGuideCallback, told when the guide completes.
     */
    public interface GuideCompleteListener extends EffectGuideCallback {

    }

    /**
     * setTarget configures it through its circle, anchorView and radius fields, and its click
     * listener drives the whole completion flow.
     */
    public HollowView hollowView;
    public TextView tipView;
    public ImageView handView;
    /**
     * May stay null; both completion paths check it before calling onGuideComplete.
     */
    public GuideCompleteListener guideListener;

    public EffectGuide(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EffectGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EffectGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EffectGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        inflate(context, R.layout.effect_guide, this);

        hollowView = findViewById(R.id.hollow_view);
        tipView = findViewById(R.id.tip);
        handView = findViewById(R.id.hand);

        // Tip and hand stay hidden until setTarget has measured the target and placed them.
        tipView.setVisibility(GONE);
        handView.setVisibility(GONE);

        hollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                tipView.setVisibility(GONE);
                handView.setVisibility(GONE);
                hollowView.setVisibility(GONE);

                BaseDialog dialog = new GuideIntroDialog();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Subscription is checked when the intro dialog closes, not when the guide
                        // is tapped.
                        if (!BillingManager.getInstance().isSubscribed()) {
                            BaseDialog paymentDialog = new PaymentDialog();
                            paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if(guideListener != null) {
                                        guideListener.onGuideComplete();
                                    }
                                    setVisibility(GONE);
                                }
                            });
                            paymentDialog.show();
                        } else {
                            if(guideListener != null) {
                                guideListener.onGuideComplete();
                            }
                            setVisibility(GONE);
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    public void setOnGuideCompleteListener(GuideCompleteListener listener) {
        this.guideListener = listener;
    }

    public void setTarget(final View target) {
        // Posting defers the work until after the pending layout pass, so the target's size and
        // window position are known.
        this.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                hollowView.circle = false;
                hollowView.anchorView = target;
                hollowView.radius = MediaUtils.dpToPx(10.0F);
                // The reveal runs 300 ms later on the target's own message queue.
                target.postDelayed(new HollowRevealRunnable(hollowView), 300);

                tipView.setVisibility(VISIBLE);
                handView.setVisibility(VISIBLE);

                LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
                // Window coordinates are used directly as margins, so placement is exact when this
                // layout's top-left corner sits at the window's origin. If dpToPx(25) is 75 px, a
                // target at y=400 that is 100 px tall puts the tip's top at 75 + 400 + 100 = 575
                // px.
                layoutParams.topMargin = MediaUtils.dpToPx(25.0F) + location[1] + target.getHeight();
                tipView.setLayoutParams(layoutParams);

                layoutParams = (LayoutParams) handView.getLayoutParams();
                // The hand's top sits 50 dp above the target's bottom edge and 10 dp right of its
                // left edge. With the numbers above and dpToPx(50) of 150, the top is 400 + 100 -
                // 150 = 350 px.
                layoutParams.topMargin = location[1] + target.getHeight() - MediaUtils.dpToPx(50.0F);
                layoutParams.leftMargin = location[0] + MediaUtils.dpToPx(10.0F);
                handView.setLayoutParams(layoutParams);
            }
        });
    }
}
