package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Test
    public void promptsAreSpokenInOrderAndDroppedWhileNavigationIsStopped() {
        NaviVoiceListener voice = NaviVoiceListener.getInstance(RuntimeEnvironment.getApplication());
        voice.onGetNavigationText("前方路口右转");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        voice.onGetNavigationText("进入主路");
        voice.onStopNavi();
        voice.onGetNavigationText("请保持直行");
        voice.onStartNavi(NaviType.GPS);
        voice.onGetNavigationText("到达目的地附近");
        voice.destroy();

        assertEquals(asList("前方路口右转", "进入主路", "到达目的地附近"), tts.getSpokenTextList());
        assertTrue(tts.isShutdown());
    }

    @Test
    public void thePlayerDropsAPromptTheCarHasLeftBehind() throws Exception {
        List<Integer> played = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch twoPlayed = new CountDownLatch(2);
        ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, audio, format) -> {
            played.add(audio.length);
            twoPlayed.countDown();
        };
        ShadowAudioTrack.addAudioDataListener(tap);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch asked = new CountDownLatch(1);
        // synthesis starts once all three prompts are asked for
        executor.execute(() -> {
            try {
                asked.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        SpeechPlayer player = new SpeechPlayer(executor);
        player.setLocation(new AMapNaviLocation(new NaviLatLng(30.28, 120.16), 60, 0));
        player.speak("右转");
        player.setLocation(new AMapNaviLocation(new NaviLatLng(30.29, 120.16), 60, 0));
        player.speak("直行了");
        player.speak("到达终点");
        asked.countDown();
        assertTrue(twoPlayed.await(5, TimeUnit.SECONDS));
        player.release();
        ShadowAudioTrack.removeAudioDataListener(tap);

        assertEquals(asList(audioLength("直行了"), audioLength("到达终点")), played);
    }

    private static int audioLength(String text) {
        return TtsClient.synthesize("", text, "token", "", "", "", "").getAudio().length;
    }
}
