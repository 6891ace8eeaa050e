/*
 * One requested utterance, whose audio is filled in after synthesis.
 */
package com.amap.api.navi.core;

import com.amap.api.navi.model.NaviLatLng;

public final class SpeechEntry {
	public String id;
	public NaviLatLng position;
	public long timestamp;
	public String text;
	public byte[] audio;
}
