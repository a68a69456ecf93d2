/*
 * A text view whose every constructor replaces the typeface with count_down.ttf, loaded from the
 * app's assets.
 */
package com.calrotec.funnyvoice.widget;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Like GradientColorTextView, its constructors pass context, attrs and style straight through.
 */
public class CountDownTextView extends AppCompatTextView {

    public CountDownTextView(Context context) {
        super(context);
        applyFont();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
    }

    public void applyFont() {

        // The layout editor preview skips the asset load and keeps the default typeface; at run
        // time each instance reads the font file anew, with no shared cache.
        if (isInEditMode())
            return;

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "count_down.ttf");
        setTypeface(tf);
    }

}
