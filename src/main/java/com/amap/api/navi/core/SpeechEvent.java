/*
 * Marker type with no methods, passed to SpeechSink.onEvent.
 */
package com.amap.api.navi.core;

public interface SpeechEvent {
}
