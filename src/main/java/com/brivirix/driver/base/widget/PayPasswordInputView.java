/*
 * An EditText that hides its text and cursor and draws one cell per allowed character instead,
 * plus a dot for each character typed. The cells are either a bordered row with the current cell
 * outlined or a row of underlines. onSizeChanged computes the cell geometry that the draw helpers
 * read. onTextChanged updates the dot count and the cursor cell, and when password is non-null it
 * reports a full-length entry to the listener as a match or a mismatch. Selection is forced to the
 * end, so editing happens only at the tail.
 */
package com.brivirix.driver.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivirix.driver.R;

@SuppressLint("AppCompatCustomView")
public class PayPasswordInputView extends EditText {
    // 样式常量
    private static final int BORDER = 0;
    private static final int UNDERLINE = 1;
    // 默认参数
    private static final int DEFAULT_COUNT = 6;
    private static final int DEFAULT_MODE = BORDER;
    private static final int DEFAULT_DOT_SIZE = 10;
    private static final int DEFAULT_BORDER_SIZE = 2;
    private int underlineColor = Color.GRAY;
    private int borderColor = Color.GRAY;
    private int dotColor = Color.BLACK;
    private int dotRadius = DEFAULT_DOT_SIZE;
    /**
     * The cell count and the input limit. Every geometry value divides by it, so it must be
     * positive.
     */
    private int maxLength = DEFAULT_COUNT;
    /**
     * The number of dots drawn, taken from the text length on every change.
     */
    private int passwordLength = 0;
    private int dividerWidth = DEFAULT_BORDER_SIZE;
    private int textColor = Color.GRAY;
    /**
     * Read from the mode attribute: 0 draws the bordered cells, 1 draws underlines, and any other
     * value draws only the dots.
     */
    private int mode = DEFAULT_MODE;
    private int cornerRadius = 0;
    private int selectedColor = Color.BLUE;
    // 画笔
    private Paint dotPaint;
    private Paint underlinePaint;
    private Paint borderPaint;
    private Paint dividerPaint;
    // 画布属性
    private int viewWidth;
    private int viewHeight;
    // 各种尺寸
    private int cellWidth;
    private float halfCellWidth;
    private float centerY;
    private float lineCenterX;
    private int lineWidth;
    // 画框
    private RectF borderRect = new RectF();
    private RectF selectedRect = new RectF();
    // 用于比对的密码
    private String password = null;
    // 当前光标位置
    private int cursorPosition = 0;
    private PasswordListener listener;
    private Context context;
    public PayPasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();
        // A transparent background and hidden cursor leave only the custom drawing visible.
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // The filter is built after readAttributes, so it uses the maxLength from XML and rejects
        // input past that count.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }
    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        underlinePaint = createPaint(2, Paint.Style.FILL, underlineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, borderColor);
        dividerPaint = createPaint(dividerWidth, Paint.Style.FILL, borderColor);
    }
    private void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        // maxLength - 1 dividers split the border into cells: at width 600 with 6 cells they sit
        // at x = 100, 200, … 500.
        for (int i = 0; i < maxLength - 1; i++) {
            float x = cellWidth * (i + 1);
            canvas.drawLine(x, 0, x, viewHeight, dividerPaint);
        }
    }
    private void drawSelected(Canvas canvas, int position) {
        // When the entry is full, cursorPosition equals maxLength, so no cell is highlighted.
        if (position > maxLength - 1) return;
        selectedRect.set(
                cellWidth * position,
                0,
                cellWidth * (position + 1),
                viewHeight);
        canvas.drawRoundRect(selectedRect,
                cornerRadius,
                cornerRadius,
                createPaint(3, Paint.Style.STROKE, selectedColor));
    }
    private void readAttributes(AttributeSet attrs) {
        // Each attribute falls back to its field's current default when absent from XML, and the
        // TypedArray is recycled once all are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        maxLength = a.getInt(R.styleable.PayPsdInputView_maxLength, maxLength);
        dotColor = a.getColor(R.styleable.PayPsdInputView_dotColor, dotColor);
        underlineColor = a.getColor(R.styleable.PayPsdInputView_underlineColor, underlineColor);
        dotRadius = a.getDimensionPixelOffset(R.styleable.PayPsdInputView_dotRadius, dotRadius);
        dividerWidth = a.getDimensionPixelSize(R.styleable.PayPsdInputView_dividerWidth, dividerWidth);
        textColor = a.getColor(R.styleable.PayPsdInputView_psdTextColor, textColor);
        mode = a.getInt(R.styleable.PayPsdInputView_mode, mode);
        cornerRadius = a.getDimensionPixelOffset(R.styleable.PayPsdInputView_psdCornerRadius, cornerRadius);
        selectedColor = a.getColor(R.styleable.PayPsdInputView_selectedColor, selectedColor);
        a.recycle();
    }
    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Each underline is centred in its cell: at width 600 with 6 cells, the centres are
            // 50, 150, … 550 and lineWidth is 75. Integer halving gives 37, so each line runs from
            // centre − 37 to centre + 37.
            lineCenterX = halfCellWidth + i * 2 * halfCellWidth;
            canvas.drawLine(lineCenterX - lineWidth / 2, viewHeight, lineCenterX + lineWidth / 2,
                    viewHeight, underlinePaint);
        }
    }
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            // The dots use the same cell centres, at half the view height.
            canvas.drawCircle(halfCellWidth + i * 2 * halfCellWidth, centerY, dotRadius, dotPaint);
        }
    }
    public String getPasswordString() {
        return getText().toString().trim();
    }
    /**
     * super.onDraw is not called, so the typed characters are never painted; only the cells and
     * dots show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (mode) {
            case BORDER:
                drawBorder(canvas);
                drawSelected(canvas, cursorPosition);
                break;
            case UNDERLINE:
                drawUnderlines(canvas);
                break;
            default:
                break;
        }
        drawDots(canvas);
    }
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            // A collapsed selection anywhere is moved to the end of the text, so typing and
            // deleting always act on the last character.
            setSelection(getText().length());
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // These use integer division: width 605 with 6 cells gives cellWidth 100 and halfCellWidth
        // 50, leaving 5 px unused on the right.
        cellWidth = (viewWidth / maxLength);
        halfCellWidth = (viewWidth / maxLength / 2);
        centerY = viewHeight / 2;
        lineWidth = viewWidth / (maxLength + 2);
        borderRect.set(0, 0, viewWidth, viewHeight);
    }
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // start + count is the index just past the change. Typing a third character gives 3, the
        // next cell. Deleting the third gives start 2 and count 0, so the result is 2.
        cursorPosition = start + count;
        passwordLength = text.toString().length();
        // The listener is called only when password is non-null and the text length reaches
        // maxLength; the comparison uses the trimmed text.
        if (password != null) {
            if (passwordLength == maxLength) {
                if (TextUtils.equals(password, getPasswordString())) {
                    listener.onPasswordComplete(getPasswordString());
                } else listener.onPasswordMismatch();
            }
        }
        // Redraws the dots and the highlighted cell for the new text.
        invalidate();
    }
    /**
     * Receives the result of the full-length comparison made in onTextChanged.
     */
    public interface PasswordListener {
        void onPasswordMismatch();
        void onPasswordComplete(String password);
    }
}
