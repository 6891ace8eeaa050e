package com.amap.api.navi.core;

import android.text.TextUtils;

/**
 * Stand-in for the cloud speech service SpeechPlayer was written for: the service can't be had here.
 * It answers at once, without a network, with audio made from the text: 16 kHz 16-bit mono PCM, a
 * 120 ms tone per character, its pitch taken from the character. A request without a text or a
 * session token is refused (no audio).
 */
public final class TtsClient {
    public static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_CHAR = SAMPLE_RATE * 120 / 1000;

    private TtsClient() {
    }

    public static TtsResult synthesize(String id, String text, String token, String mode, String sessionId,
                                       String accessKeyId, String accessKeySecret) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(token)) {
            return new TtsResult(null);
        }
        byte[] pcm = new byte[text.length() * SAMPLES_PER_CHAR * 2];
        for (int c = 0; c < text.length(); c++) {
            double hertz = 200 + text.charAt(c) % 600;
            for (int s = 0; s < SAMPLES_PER_CHAR; s++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * hertz * s / SAMPLE_RATE));
                int at = (c * SAMPLES_PER_CHAR + s) * 2;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return new TtsResult(pcm);
    }
}
