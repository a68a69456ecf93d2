/*
 * A text view that paints its text with a two-color linear gradient by putting a shader on the
 * TextView's own paint, which super.onDraw then uses. The gradient runs corner to corner with
 * REPEAT tiling when diagonal is set, or top to bottom with CLAMP otherwise. It spans the view's
 * current size, so it is rebuilt whenever the size changes.
 */
package com.calrotec.funnyvoice.widget;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class GradientColorTextView extends AppCompatTextView {
    public Paint paint;
    public Matrix matrix;
    public LinearGradient gradient;
    public float[] positions;
    public int[] colors;
    /**
     * Read only in updateShader, so a change shows after the next rebuild.
     */
    public boolean diagonal = true;

    public GradientColorTextView(Context context) {
        super(context);
        init();
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
        postInvalidate();
    }

    /**
     * Runs in the constructor while width and height are still 0, so the first shader covers no
     * area until onSizeChanged rebuilds it.
     */
    public void init() {


        positions = new float[]{0, 1};
        int[] colors = new int[2];
        colors[0] = 0xFFFAFF9D;
        colors[1] = 0xFFFF8E29;
        setColors(colors);


    }

    public final void updateShader() {
        paint = getPaint();
        if (diagonal) {
            // Null positions spread the colors evenly along the line.
            gradient = new LinearGradient(0, 0, getWidth(), getHeight(),
                    colors,
                    null,
                    Shader.TileMode.REPEAT);
        } else {
            gradient = new LinearGradient(0, 0, 0, getHeight(),
                    colors,
                    null,
                    Shader.TileMode.CLAMP);
        }

        paint.setShader(gradient);
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && colors != null && positions != null) {

            updateShader();
            postInvalidate();
        }

    }


}
