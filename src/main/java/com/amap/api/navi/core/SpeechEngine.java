package com.amap.api.navi.core;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks navigation prompts through Android's TextToSpeech, one after another in the order given.
 * Prompts given before the speech engine is ready wait for it; prompts given while stopped or
 * after finish are dropped.
 */
public final class SpeechEngine implements SpeechSink, TextToSpeech.OnInitListener {
    private static SpeechEngine instance;
    private final Context context;
    private final List<String> waiting = new ArrayList<String>();
    private TextToSpeech tts;
    private boolean ready;
    private boolean muted;
    private int utterances;

    private SpeechEngine(Context context) {
        // Application context, so the shared instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static SpeechEngine getInstance(Context context) {
        // The first context given wins; later ones are ignored until destroy.
        if (instance == null) {
            instance = new SpeechEngine(context);
        }
        return instance;
    }

    /** Starts the system speech engine; prompts wait until it reports ready. */
    public void init() {
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        // On failure ready stays false and the waiting prompts are dropped.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            // Set before the waiting prompts go out, so they use this locale too.
            tts.setLanguage(Locale.CHINA);
            for (String text : waiting) {
                say(text);
            }
        }
        waiting.clear();
    }

    @Override
    public void speak(String text) {
        // Before init() there is no engine, so prompts are dropped rather than kept.
        if (muted || tts == null) {
            return;
        }
        if (ready) {
            say(text);
        } else {
            waiting.add(text);
        }
    }

    private void say(String text) {
        // QUEUE_ADD keeps the given order; the ids navi-0, navi-1 and so on are unique per
        // instance.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "navi-" + utterances++);
    }

    /** The listener needs nothing back from the engine. */
    @Override
    public void onEvent(SpeechEvent event) {
    }

    /** Navigation is over: what is queued is still spoken, later prompts are dropped until resume. */
    public void finish() {
        muted = true;
    }

    /** Silences at once and drops prompts until resume. */
    public void stop() {
        muted = true;
        // Prompts still waiting for the engine to be ready are dropped too.
        waiting.clear();
        if (tts != null) {
            tts.stop();
        }
    }

    public void resume() {
        muted = false;
    }

    /** Releases the system engine; the next getInstance makes a new one. */
    public void destroy() {
        if (tts != null) {
            tts.shutdown();
            // Nulled so speak on this object drops prompts instead of using a shut-down engine.
            tts = null;
        }
        instance = null;
    }
}
