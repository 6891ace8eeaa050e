/*
 * A view that paints a filled yellow circle of radius 10 px at each point given to setPoints, on
 * top of whatever the view itself draws.
 */
package com.brivirix.driver.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {

    public PointsOverlayView(Context context) {
        super(context);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * null means no circles are drawn; coordinates are in this view's own pixel space.
     */
    PointF points[];

    @Override
    public void draw(Canvas canvas) {
        // Calling super first puts the circles above the view's background and content.
        super.draw(canvas);

        if (points != null) {
            for (PointF p : points) {
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }
    }

    public void setPoints(PointF[] points) {
        this.points = points;
        // The array is kept by reference, and invalidate schedules a redraw with the new points.
        invalidate();
    }

}
