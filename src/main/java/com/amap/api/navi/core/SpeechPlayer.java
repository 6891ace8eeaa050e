/*
 * Speaks text by synthesizing it through TtsClient and streaming the returned PCM audio to an
 * AudioTrack. speak appends an entry stamped with id, time and position to a deque and submits
 * synthesis to the executor. When audio arrives it is stored on the matching entry and queued for
 * playback only once that entry is at the head, so utterances play in request order. A play thread
 * started on first use drains the queued audio, and entries too old or too far from the location
 * given to setLocation are dropped.
 */
package com.amap.api.navi.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SpeechPlayer implements SpeechSink {

    AudioTrack audioTrack;
    TtsSession session;
    private boolean playing;
    private BlockingQueue<byte[]> queue;
    private ConcurrentLinkedDeque<SpeechEntry> entries;
    private ExecutorService executor;
    private Runnable playTask;
    private AMapNaviLocation location;
    private Thread thread;
    private String sessionId;

    /**
     * Synthesis runs on the given executor (one thread keeps results in request order); the audio is
     * written to a stream track on a play thread of its own, which runs until stop or release.
     */
    public SpeechPlayer(ExecutorService executor) {
        this.executor = executor;
        session = new TtsSession();
        sessionId = UUID.randomUUID().toString();
        entries = new ConcurrentLinkedDeque<SpeechEntry>();
        queue = new LinkedBlockingQueue<byte[]>();
        int format = AudioFormat.ENCODING_PCM_16BIT;
        // Stream mode with 16-bit mono PCM at the synthesis sample rate lets each chunk be written
        // as it arrives, using only the minimum buffer size.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, TtsClient.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, format,
                AudioTrack.getMinBufferSize(TtsClient.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, format), AudioTrack.MODE_STREAM);
        playTask = new Runnable() {
            @Override
            public void run() {
                playing = true;
                audioTrack.play();
                // The loop runs while the thread field still names this thread; stop and release
                // set it to null, ending playback.
                while (thread == Thread.currentThread()) {
                    try {
                        // The 100 ms timeout makes the loop recheck the thread field about ten
                        // times a second even when no audio is queued.
                        byte[] audio = queue.poll(100, TimeUnit.MILLISECONDS);
                        if (audio != null) {
                            audioTrack.write(audio, 0, audio.length);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                playing = false;
            }
        };
    }

    /**
     * Callers always pass the head of entries, which pollFirst then removes.
     */
    private void playEntry(SpeechEntry speechEntry) {
        try {
            //离开播报的位置太远或者过久，不播报
            boolean tooFar = isFarFrom(speechEntry, 30);
            // Limits here are 30 in distance and 15 seconds; an entry failing either, or still
            // without audio, is left in the list.
            boolean timeExp = isExpired(speechEntry, 15);
            if (!tooFar && !timeExp) {
                if (speechEntry.audio != null) {
                    queue.add(speechEntry.audio);
                    entries.pollFirst();
                    // The play thread starts on the first audio and again after stop or release
                    // has cleared the field.
                    if (thread == null) {
                        thread = new Thread(playTask);
                        thread.start();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isExpired(SpeechEntry speechEntry, int second) {
        // Age must exceed the limit strictly: with second 15, an entry 15000 ms old still counts
        // as fresh and one 15001 ms old is expired.
        return System.currentTimeMillis() - speechEntry.timestamp > second * 1000;
    }

    private void playWhenMatched(String id) {
        SpeechEntry firstEntry = entries.getFirst();
        // Only the head's audio may play, which keeps request order; a later utterance whose audio
        // arrives first makes this thread wait on the head instead.
        boolean idMatched = firstEntry != null && !TextUtils.isEmpty(id) && firstEntry.id.equals(id);
        if (idMatched) {
            playEntry(firstEntry);
        } else {
            waitForAudio();
        }
    }

    private boolean isFarFrom(SpeechEntry entry, int dist) {
        if (location != null) {
            if (location.getCoord() == null) return false;
            NaviLatLng currentLatlng = location.getCoord();
            int distance = NaviTextUtil.calculateDistance(entry.position, currentLatlng);
            if (distance > dist) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求网络较慢的 原地踏步
     */
    private void waitForAudio() {
        // Tighter limits than playEntry's apply here: 20 in distance and 10 seconds.
        SpeechEntry first = entries.getFirst();
        boolean tooFar = isFarFrom(first, 20);
        boolean timeExp = isExpired(first, 10);
        if (tooFar) {
            dequeueNext();
            return;
        }
        if (timeExp) {
            dequeueNext();
            return;
        }
        // The head is checked up to ten times at 100 ms intervals, about one second in all.
        int n = 0;
        for (; n < 10; n++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SpeechEntry speechEntry = entries.getFirst();
            if (speechEntry.audio != null) {
                playEntry(speechEntry);
                break;
            } else if (isFarFrom(speechEntry, 20) || isExpired(speechEntry, 10)) {
                // The distance and age limits are checked again, so an entry that went stale while
                // waiting is dropped.
                dequeueNext();
                return;
            }
        }
        // The head is dropped only when no audio arrived (n == 10): a break follows playEntry, which
        // has already taken a played entry off the list.
        if (n == 10) {
            dequeueNext();
        }
    }

    private void dequeueNext() {
        // After dropping the head, the next entry is handled through its own id, so it plays at
        // once if its audio is already present and is waited for otherwise.
        if (entries.size() > 0) {
            entries.removeFirst();
        }
        if (entries.size() > 0) {
            playWhenMatched(entries.getFirst().id);
        }
    }

    public final void stop() {
        // Entries already requested stay in the list; only the queued audio is discarded.
        if (audioTrack != null) {
            audioTrack.stop();
        }
        if (queue != null) {
            queue.clear();
        }
        playing = false;
        if (thread != null) {
            thread = null;
        }
    }

    @Override
    public final void onEvent(SpeechEvent event) {

    }

    public final void setLocation(AMapNaviLocation location) {
        this.location = location;
    }

    @Override
    public final void speak(final String text) {
        final SpeechEntry speechEntry = new SpeechEntry();
        final String id = UUID.randomUUID().toString();
        speechEntry.timestamp = System.currentTimeMillis();
        speechEntry.text = text;
        speechEntry.id = id;
        // The position is recorded only when a coordinate is known; the distance check later
        // compares it with the newest location.
        if (location != null && location.getCoord() != null) {
            speechEntry.position = location.getCoord();
        }
        // The entry joins the tail before synthesis is submitted, so list order is request order
        // even if results return out of order.
        entries.addLast(speechEntry);
        final String mode = "aaa";

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                TtsResult speechResponse = TtsClient.synthesize(id, text, session.getToken(), mode, sessionId, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                // If the entry was already dropped as stale, no match is found and the audio is
                // discarded.
                for (SpeechEntry speechEntry : entries) {
                    if (speechEntry != null && id.equals(speechEntry.id)) {
                        speechEntry.audio = speechResponse.getAudio();
                        // This runs on the executor thread, which may then sleep in waitForAudio
                        // for about a second.
                        playWhenMatched(id);
                        break;
                    }
                }
            }
        });
    }

    public final void release() {
        try {
            playing = false;
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow attempts to stop running synthesis and drops tasks not yet started.
                executor.shutdownNow();
                executor = null;
            }
            if (thread != null) {
                thread = null;
            }
            if (playTask != null) {
                playTask = null;
            }
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
