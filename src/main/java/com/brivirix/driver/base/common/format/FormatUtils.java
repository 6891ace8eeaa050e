/*
 * Turns seconds into an hours-and-minutes label and metres into a kilometre label with one
 * decimal.
 */
package com.brivirix.driver.base.common.format;

import java.text.DecimalFormat;

public class FormatUtils {
	private static DecimalFormat distanceFormat = new DecimalFormat("##0.0");
	
	public static String formatDuration(int duration) {
		String durationText = "";
		int hs = duration / 3600;
		if (hs > 0) durationText = hs + "小时";
		// Leftover seconds are dropped: 3725 gives 1小时2分, and anything under 60 gives an empty
		// string.
		int ms = ((duration % 3600) / 60);
		if (ms > 0) durationText = durationText + ms + "分";
		return durationText;
	}
	
	public static String formatDistance(int distance) {
		float km = (float) distance / 1000;
		return distanceFormat.format(km) + "公里";
	}
}
