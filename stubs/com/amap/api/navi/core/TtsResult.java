package com.amap.api.navi.core;

/**
 * Stand-in for the cloud speech service's answer (see TtsClient): the audio for one request, 16 kHz
 * 16-bit mono PCM, or null when the request was refused.
 */
public final class TtsResult {
    private final byte[] audio;

    TtsResult(byte[] audio) {
        this.audio = audio;
    }

    public byte[] getAudio() {
        return audio;
    }
}
