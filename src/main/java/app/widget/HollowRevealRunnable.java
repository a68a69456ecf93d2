package app.widget;

import android.view.View;

import com.calrotec.funnyvoice.widget.HollowView;

/**
 * Places the hole over its anchor and shows the overlay.
 */
public class HollowRevealRunnable implements Runnable {
    public final HollowView hollowView;

    public HollowRevealRunnable(HollowView hollowView) {
        this.hollowView = hollowView;
    }

    @Override
    public void run() {
        HollowView.refresh(hollowView);
        hollowView.setVisibility(View.VISIBLE);
    }
}
