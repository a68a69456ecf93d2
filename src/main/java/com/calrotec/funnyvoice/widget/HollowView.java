/*
 * A view that draws itself everywhere except a hole outlining anchorView, clipping its drawing to
 * an inverse-filled path so whatever lies below shows through. updateHole rebuilds the path from
 * the anchor's window position as a circle or a rounded rectangle. It runs on every size change
 * and through refresh, and does nothing until anchorView is set, so set anchorView, circle and
 * radius before calling refresh.
 */
package com.calrotec.funnyvoice.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public  class HollowView extends View {

    /**
     * In pixels: the circle's radius, or the corner radius of the rounded rectangle.
     */
    public int radius;
    public Path path; //镂空区域
    public boolean circle;
    public View anchorView;

    public HollowView(Context context) {
        super(context);
        initPath(context);
    }

    public static void refresh(HollowView hollowView){
        hollowView.updateHole();
    }


    @Override
    public void draw(Canvas canvas) {

        if (path!=null) {
            final int checkpoint = canvas.save();

            // 利用剪切画出镂空区域
            canvas.clipPath(path);
            super.draw(canvas);
            // 恢复画布，否则后面绘制的内容都会被剪切
            canvas.restoreToCount(checkpoint);
        } else {

            super.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHole();
    }


    public HollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath(context);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPath(context);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPath(context);
    }


    public final void initPath(Context context) {
        path = new Path();
        // 反向填充，使路径内部成为镂空区域
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        setWillNotDraw(false);
    }


    public final void updateHole() {
        if (anchorView==null) return;
        Resources systemRes = Resources.getSystem();
        int statusBarHeightId = systemRes.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = systemRes.getDimensionPixelSize(statusBarHeightId);


        path.reset();
        int[] locations = new int[2];
        // The path uses this view's local coordinates, so window coordinates line up with the
        // anchor only when this view's origin sits at the window origin, or, for the rectangle,
        // one status bar height below it.
        anchorView.getLocationInWindow(locations);
        if (circle) {
            // Centred on the anchor: an anchor at (100, 300) sized 80 by 40 gives a centre of
            // (140, 320).
            path.addCircle(locations[0]+anchorView.getWidth()*0.5f, locations[1]+anchorView.getHeight()*0.5f,
                    radius, Path.Direction.CCW);
        }else {
            // Only the rectangle is shifted up by the status bar; with a 72 px bar that same
            // anchor's top becomes 228.
            locations[1]-=statusBarHeight;
            path.addRoundRect(new RectF(locations[0],locations[1],(locations[0]+anchorView.getWidth()),
                    (locations[1]+anchorView.getHeight())),radius,radius,Path.Direction.CCW);
        }
        this.invalidate();
    }

}
