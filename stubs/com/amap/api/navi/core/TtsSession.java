package com.amap.api.navi.core;

import java.util.UUID;

/**
 * Stand-in for a session with the cloud speech service SpeechPlayer was written for: the service
 * can't be had here. A session holds one access token for the stand-in TtsClient.
 */
public final class TtsSession {
    private final String token = UUID.randomUUID().toString();

    public String getToken() {
        return token;
    }
}
