package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;

import java.util.Collections;
import java.util.List;

/**
 * The navigation screen NaviUiController drives, laid over the map: next-step panel, road names,
 * junction, lane and parallel-road views, the not-avoid notice, remaining distance and time, speed,
 * and a traffic bar with the car on it. The guidance views show while navigation runs.
 */
public class NaviView extends FrameLayout {
    public final InfoPanel naviInfoPanel;
    public final TextView roadNameText;
    public final TextView remainInfoText;
    public final TextView speedText;
    public final TextView bottomRoadNameText;
    public final TrafficBar trafficBar;
    public final ImageView carView;
    public boolean naviEnded;
    final ImageView crossView;
    private final TextView modelCrossView;
    final TextView laneView;
    private final TextView parallelRoadText;
    private final TextView notAvoidText;
    private final TextView panel;
    private boolean naviStarted;
    private boolean notAvoidShown;
    private boolean userOperating;
    private int zoomLevel = 17;

    /**
     * Builds the tree once: a vertical column of panels in the order added, the traffic bar on the
     * right edge (24 px wide, full height), the car marker 24 px square at the top right, and the
     * planning panel centred over the rest.
     */
    public NaviView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        naviInfoPanel = new InfoPanel(context);
        column.addView(naviInfoPanel);
        roadNameText = text(column, "");
        crossView = new ImageView(context);
        column.addView(crossView);
        modelCrossView = text(column, "路口实景");
        laneView = text(column, "车道");
        parallelRoadText = text(column, "");
        notAvoidText = text(column, "路线上有无法避开的限行");
        remainInfoText = text(column, "");
        speedText = text(column, "0");
        bottomRoadNameText = text(column, "");
        trafficBar = new TrafficBar(context);
        addView(trafficBar, new LayoutParams(24, LayoutParams.MATCH_PARENT, Gravity.END));
        carView = new ImageView(context);
        carView.setBackgroundColor(Color.BLUE);
        addView(carView, new LayoutParams(24, 24, Gravity.END | Gravity.TOP));
        panel = new TextView(context);
        panel.setText("正在规划路线");
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Route views appear only when their own events show them, so each starts hidden.
        for (View view : new View[] {crossView, modelCrossView, laneView, parallelRoadText, notAvoidText}) {
            view.setVisibility(GONE);
        }
        // naviStarted is still false here, so this hides the guidance views until navigation runs.
        refreshLayout();
    }

    private static TextView text(LinearLayout parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        parent.addView(view);
        return view;
    }

    /** The route-planning panel. */
    public void setPanelVisible(boolean visible) {
        panel.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Auto zoom is always on: nothing turns it off. */
    public boolean isAutoZoomEnabled() {
        return true;
    }

    /** True while a finger is on the screen. */
    public boolean isUserOperating() {
        return userOperating;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any action but UP and CANCEL counts as touching, so DOWN, MOVE and a second finger
        // lifting (POINTER_UP) all keep the flag true.
        userOperating = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // Only watches: returning false leaves every event to the children and the map below.
        return false;
    }

    /** The camera's zoom while navigating. */
    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void showCross(AMapNaviCross cross) {
        crossView.setImageBitmap(cross.getBitmap());
        crossView.setVisibility(VISIBLE);
    }

    public void hideCrossView() {
        crossView.setVisibility(GONE);
    }

    /** A junction picture covers the not-avoid notice ... */
    public void onCrossShown() {
        notAvoidText.setVisibility(GONE);
    }

    /** ... which comes back when the picture goes. */
    public void onCrossHidden() {
        notAvoidText.setVisibility(notAvoidShown ? VISIBLE : GONE);
    }

    public void showModeCross(AMapModelCross cross) {
        modelCrossView.setVisibility(VISIBLE);
    }

    public void hideModelCross() {
        modelCrossView.setVisibility(GONE);
    }

    public void showLaneInfo(AMapLaneInfo info) {
        laneView.setVisibility(VISIBLE);
    }

    public void hideLaneInfo() {
        laneView.setVisibility(GONE);
    }

    /** 1: on the main road, 2: on the side road, 0: no parallel road. */
    public void notifyParallelRoad(int type) {
        // Any type but 1 gets the side-road text; with 0 the next line hides it.
        parallelRoadText.setText(type == 1 ? "当前在主路" : "当前在辅路");
        parallelRoadText.setVisibility(type == 0 ? GONE : VISIBLE);
    }

    public void showNotAvoidInfo(AMapNotAvoidInfo info) {
        // Remembered even when not shown, so onCrossHidden can bring the notice back.
        notAvoidShown = true;
        // While a junction picture is up, the notice waits for onCrossHidden.
        if (crossView.getVisibility() != VISIBLE) {
            notAvoidText.setVisibility(VISIBLE);
        }
    }

    public void hideNotAvoidInfo() {
        // Cleared so a later onCrossHidden does not show it again.
        notAvoidShown = false;
        notAvoidText.setVisibility(GONE);
    }

    /** A new route: the junction, lane and notice views of the old one go. */
    public void onCalculateRouteSuccess() {
        // Lets the next guidance update show the views again; nothing is made visible here.
        naviEnded = false;
        hideRouteViews();
    }

    private void hideRouteViews() {
        hideCrossView();
        hideModelCross();
        hideLaneInfo();
        hideNotAvoidInfo();
    }

    public void setNaviStarted(boolean started) {
        naviStarted = started;
    }

    /** Clears what a previous navigation left in the texts. */
    public void onStartNavi() {
        speedText.setText("0");
        roadNameText.setText("");
        bottomRoadNameText.setText("");
    }

    /** Guidance is coming in, so navigation runs even if its start was missed. */
    public void onNaviInfoUpdate() {
        // After arrival, naviEnded keeps late updates from showing the views until a new route
        // clears it.
        if (!naviStarted && !naviEnded) {
            naviStarted = true;
            refreshLayout();
        }
    }

    public void onArriveDestination() {
        // Ended and not started, so refreshLayout below hides the guidance views.
        naviEnded = true;
        naviStarted = false;
        hideRouteViews();
        remainInfoText.setText("已到达目的地");
        refreshLayout();
    }

    /** Shows the guidance views while navigation runs and hides them otherwise. */
    public void refreshLayout() {
        int visibility = naviStarted && !naviEnded ? VISIBLE : GONE;
        for (View view : new View[] {naviInfoPanel, roadNameText, speedText, bottomRoadNameText, trafficBar, carView}) {
            view.setVisibility(visibility);
        }
        requestLayout();
    }

    /** Distance to the next manoeuvre, and the GPS-weak warning. */
    public static class InfoPanel extends LinearLayout {
        final TextView stepText;
        final TextView gpsWeakText;

        public InfoPanel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            stepText = new TextView(context);
            addView(stepText);
            gpsWeakText = new TextView(context);
            gpsWeakText.setText("GPS信号弱");
            gpsWeakText.setVisibility(GONE);
            addView(gpsWeakText);
        }

        public void setGpsWeak(boolean weak) {
            gpsWeakText.setVisibility(weak ? VISIBLE : GONE);
        }

        public void updateNaviInfo(InnerNaviInfo info) {
            stepText.setText(Html.fromHtml(NaviTextUtil.formatDistance(info.getCurStepRetainDistance(), "#ffffff", "#cccccc")) + "后");
        }
    }

    /**
     * The route's traffic from the start (bottom) to the end (top), the part driven in grey; the car
     * view rides on it at the distance driven.
     */
    public static class TrafficBar extends View {
        private final Paint paint = new Paint();
        private List<AMapTrafficStatus> statuses = Collections.emptyList();
        private int total;
        private int retainDistance;
        private View carView;

        public TrafficBar(Context context) {
            super(context);
        }

        public void setData(List<AMapTrafficStatus> statuses, int total) {
            // A null list becomes empty so onDraw can loop without a check.
            this.statuses = statuses != null ? statuses : Collections.<AMapTrafficStatus>emptyList();
            // total is the route length in metres; 0 or less stops both drawing and the car's
            // movement.
            this.total = total;
        }

        public void setCarView(View carView) {
            this.carView = carView;
        }

        /** Metres left: the car sits that far below the top. */
        public void setCursorPos(int retainDistance) {
            this.retainDistance = retainDistance;
            // Without a route length there is nothing to scale by.
            if (carView != null && total > 0) {
                // y = bar top + height × left / total − half the car's height, centring the car on
                // its point. Height 500, total 10000 m, 2000 m left: 100 px below the bar's top.
                carView.setTranslationY(getTop() + getHeight() * (float) retainDistance / total - carView.getHeight() / 2f);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Without a route length there is nothing to scale by.
            if (total <= 0) {
                return;
            }
            float perMetre = getHeight() / (float) total;
            float bottom = getHeight();
            // Segments stack upward from the bottom in list order, so the first status is the
            // route's start; lengths beyond total run off the top.
            for (AMapTrafficStatus status : statuses) {
                paint.setColor(BaseRouteOverlay.trafficColor(status.getStatus()));
                canvas.drawRect(0, bottom - status.getLength() * perMetre, getWidth(), bottom, paint);
                bottom -= status.getLength() * perMetre;
            }
            paint.setColor(Color.GRAY);
            // Greys from the car's point down to the bottom, the part driven. Height 500, total
            // 10000 m, 4000 m left: y 200 to 500, the 6000 m driven.
            canvas.drawRect(0, retainDistance * perMetre, getWidth(), getHeight(), paint);
        }
    }
}
