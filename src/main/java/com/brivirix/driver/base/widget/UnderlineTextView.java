/*
 * A TextView that underlines each laid-out line from the line's left edge to its right edge. The
 * underline paint takes its width and colour from the text size and colour at construction, and
 * both can be changed later. init works out a vertical offset once from font metrics, and onDraw
 * subtracts it from each line's bottom.
 */
package com.brivirix.driver.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public final class UnderlineTextView extends TextView {
    private Paint linePaint;
    private int baselineOffset;

    public UnderlineTextView(Context context) {
        super(context);
        init(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        linePaint = new Paint();
        // The stroke is one eighteenth of the text size, so 36 px text gives a 2 px line.
        linePaint.setStrokeWidth(getTextSize() / 18);
        linePaint.setColor(getTextColors().getDefaultColor());
        TextPaint paint = getPaint();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Example metrics: ascent −30, descent 8, bottom 10 and line height 40 give heightOffset 0
        // and extent 2, so baselineOffset is −2.
        int heightOffset = Math.abs(metrics.bottom - metrics.ascent - getLineHeight());
        int extent = metrics.bottom - metrics.descent;
        baselineOffset = heightOffset - extent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty text skips the layout lookups, since there is nothing to underline.
        if (TextUtils.isEmpty(getText())) return;
        int count = getLineCount();
        Layout layout = getLayout();
        int paddingTop = getPaddingTop();
        //若设置了左右边距则加上padding
        int paddingLeft = getPaddingLeft();
        float leftOffset;
        float rightOffset;
        float bottomOffset;
        for (int i = 0; i < count; i++) {
            // Left and right come from each line's own extent, so centred or short lines are
            // underlined only under their text.
            leftOffset = layout.getLineLeft(i) + paddingLeft;
            rightOffset = layout.getLineRight(i) + paddingLeft;
            // Subtracting baselineOffset shifts the line from the line's bottom; with the example
            // metrics above, it lands 2 px lower.
            bottomOffset = layout.getLineBottom(i) + paddingTop - baselineOffset;
            canvas.drawLine(leftOffset, bottomOffset, rightOffset, bottomOffset, linePaint);
        }
    }

    /**
     * The new colour is used on the next draw; this setter does not call invalidate.
     */
    public final void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public final void setLineWeight(float weight) {
        linePaint.setStrokeWidth(weight);
    }
}
