/*
 * Target for spoken text and event registration; SpeechPlayer implements it.
 */
package com.amap.api.navi.core;

/**
 * <p>
 * 语音引擎接口定义
 * </p>
 *
 */
public interface SpeechSink {
	void speak(String text);

	void onEvent(SpeechEvent speechEvent);
}
