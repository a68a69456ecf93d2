/*
 * A ViewPager that swaps its private scroller, by reflection, for a SpeedScroller with a
 * fast-out-slow-in curve, so scrolled page changes take 750 ms from construction on. When attached
 * to a window it clears ViewPager's private first-layout flag. While fixEnabled is set and an
 * adapter exists, it then refreshes the adapter and hops away from and back to the current page.
 * Reflection failures are printed and otherwise ignored.
 */
package com.calrotec.funnyvoice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixViewPager extends ViewPager {

    public SpeedScroller scroller;
    /**
     * Read only on attach; clearing it before attaching skips the adapter refresh and page hop.
     */
    public boolean fixEnabled = true;

    public FixViewPager(Context context) {
        this(context, null);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpeed(750);
    }

    /**
     * The first call looks up the field before building the scroller, so a failed lookup leaves
     * scroller null and a later call retries; later calls with a different value only change
     * duration on the existing scroller.
     */
    private void setSpeed(int duration) {
        if (scroller == null || scroller.duration != duration) {
            try {
                if (scroller == null) {
                    Field scroll = ViewPager.class.getDeclaredField("mScroller");
                    scroller = new SpeedScroller(getContext(),
                            new FastOutSlowInInterpolator());
                    scroller.duration = duration;
                    scroll.setAccessible(true);
                    scroll.set(this, scroller);
                } else {
                    scroller.duration = duration;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SpeedScroller extends Scroller {

        /**
         * Overwritten by setSpeed, so 700 holds only until the constructor runs.
         */
        public int duration = 700;

        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // The caller's duration argument is ignored; both overloads scroll for this.duration.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // If this lookup throws, the adapter refresh below is skipped as well.
            Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            mFirstLayout.setAccessible(true);
            mFirstLayout.set(this, false);

            if (fixEnabled) {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                    int currentItem = getCurrentItem();
                    // Goes to the next item, or to 0 when currentItem + 1 is not below getCount(), then
                    // back; e.g. index 2 with getCount() of 3 visits 0, then 2.
                    setCurrentItem(currentItem + 1 < getAdapter().getCount() ? currentItem + 1 : 0);
                    setCurrentItem(currentItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
