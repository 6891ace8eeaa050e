// Stand-in for baoyachi StepView's VerticalStepView (com.baoyachi.stepview): the library is not
// served here in a version that works beside the support library 28 the app uses. A column of
// steps, each an icon and a TextView, joined by short lines. With complecting position p, the
// steps before p are complete (complete icon, completed text colour), step p is the current one
// (attention icon) and later steps are not reached (default icon); the text of step p and later
// takes the uncompleted colour, and a line is drawn in the completed colour when it leads to a
// step before or at p. reverseDraw(true) lists the steps bottom-up. The line between two steps is
// linePaddingProportion times the icon height long. Each setter redraws the column.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalStepView extends LinearLayout {

    private final int iconSize;
    private List<String> texts = new ArrayList<>();
    private int complectingPosition;
    private boolean reverse;
    private float linePaddingProportion = 1f;
    private int completedLineColor = Color.GRAY;
    private int unCompletedLineColor = Color.GRAY;
    private int completedTextColor = Color.GRAY;
    private int unCompletedTextColor = Color.BLACK;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        iconSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        this.complectingPosition = complectingPosition;
        return redraw();
    }

    public VerticalStepView reverseDraw(boolean isReverSe) {
        this.reverse = isReverSe;
        return redraw();
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        this.texts = new ArrayList<>(texts);
        return redraw();
    }

    public VerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        this.linePaddingProportion = linePaddingProportion;
        return redraw();
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int completedLineColor) {
        this.completedLineColor = completedLineColor;
        return redraw();
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int unCompletedLineColor) {
        this.unCompletedLineColor = unCompletedLineColor;
        return redraw();
    }

    public VerticalStepView setStepViewComplectedTextColor(int complectedTextColor) {
        this.completedTextColor = complectedTextColor;
        return redraw();
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int unComplectedTextColor) {
        this.unCompletedTextColor = unComplectedTextColor;
        return redraw();
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable completeIcon) {
        this.completeIcon = completeIcon;
        return redraw();
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
        return redraw();
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable attentionIcon) {
        this.attentionIcon = attentionIcon;
        return redraw();
    }

    private VerticalStepView redraw() {
        removeAllViews();
        int count = texts.size();
        for (int row = 0; row < count; row++) {
            int step = reverse ? count - 1 - row : row;
            if (row > 0) {
                // The line joins the previous row's step to this one; it counts as done when
                // the later of the two steps has been reached.
                View line = new View(getContext());
                line.setBackgroundColor(Math.max(step, reverse ? step + 1 : step - 1) <= complectingPosition
                        ? completedLineColor : unCompletedLineColor);
                LayoutParams params = new LayoutParams(Math.max(1, iconSize / 10),
                        Math.round(iconSize * linePaddingProportion));
                params.leftMargin = iconSize / 2 - params.width / 2;
                addView(line, params);
            }
            LinearLayout stepRow = new LinearLayout(getContext());
            stepRow.setOrientation(HORIZONTAL);
            stepRow.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getContext());
            // An icon never set stays null and shows nothing, unlike the library, which falls back
            // to its own bundled icons.
            icon.setImageDrawable(step < complectingPosition ? completeIcon
                    : step == complectingPosition ? attentionIcon : defaultIcon);
            stepRow.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setText(texts.get(step));
            text.setTextColor(step < complectingPosition ? completedTextColor : unCompletedTextColor);
            text.setPadding(iconSize / 2, 0, 0, 0);
            stepRow.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(stepRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }
}
