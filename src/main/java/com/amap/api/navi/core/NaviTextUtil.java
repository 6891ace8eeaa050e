package com.amap.api.navi.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Locale;

/** Distances, points and bearings along a route, and the remaining-distance and time texts. */
public final class NaviTextUtil {
    private NaviTextUtil() {
    }

    /** Whole metres between two points; 0 when either is unknown (null). */
    public static int calculateDistance(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        // Rounded to the nearest metre: 12.5 m gives 13.
        return Math.round(AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude())));
    }

    /** The point metres along the straight line from from to to. */
    public static NaviLatLng interpolate(NaviLatLng from, NaviLatLng to, int metres) {
        int length = calculateDistance(from, to);
        // A zero-length segment gives from. Points are moved linearly in degrees: 25 m along a 100
        // m segment adds a quarter of each coordinate difference. More metres than the length go
        // past to.
        double f = length > 0 ? metres / (double) length : 0;
        return new NaviLatLng(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f);
    }

    /** Initial bearing from from to to, degrees clockwise from north; 0 without a start. */
    public static float getBearing(LatLng from, LatLng to) {
        if (from == null) {
            // to must not be null.
            return 0;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        // atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps -90 to 270 and
        // keeps 90 at 90.
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** "850米" or "12.3公里", as HTML with the number in numberColor and the unit in unitColor. */
    public static String formatDistance(int metres, String numberColor, String unitColor) {
        // Below 1000 metres the text is whole metres, so 12345 gives "12.3公里". Locale.ROOT keeps
        // '.' as the decimal point, which isFigure relies on.
        String text = metres < 1000 ? metres + "米" : String.format(Locale.ROOT, "%.1f公里", metres / 1000f);
        return toColoredHtml(text, numberColor, unitColor);
    }

    /** "25分钟" or "1小时5分钟", minutes rounded up. */
    public static String formatTime(int seconds) {
        // Rounded up: 61 s gives 2 minutes, 0 s gives "0分钟", 3900 s gives "1小时5分钟" and 3600 s
        // gives "1小时".
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
    }

    /** The text as HTML: each run of figures in numberColor, each run of other characters in unitColor. */
    public static String toColoredHtml(String text, String numberColor, String unitColor) {
        StringBuilder html = new StringBuilder();
        int start = 0;
        // "12.3公里" gives two font runs. An empty text gives "".
        while (start < text.length()) {
            boolean number = isFigure(text.charAt(start));
            int end = start;
            while (end < text.length() && isFigure(text.charAt(end)) == number) {
                end++;
            }
            html.append("<font color='").append(number ? numberColor : unitColor).append("'>")
                    .append(text, start, end).append("</font>");
            start = end;
        }
        return html.toString();
    }

    private static boolean isFigure(char c) {
        // '.' counts as a figure, so a decimal number stays in one run.
        return Character.isDigit(c) || c == '.';
    }

    /** For failures the caller also reports: prints the stack trace. */
    public static void handleException(Throwable e) {
        e.printStackTrace();
    }
}
