/*
 * Tests spoken prompts at two levels. NaviVoiceListener listens to an emulated drive and speaks
 * through TextToSpeech. SpeechPlayer plays synthesized audio on an executor. The player tests hold
 * the executor's single thread until every prompt is queued, then capture what is written to
 * AudioTrack. The captured lengths are compared with lengths from synthesizing each expected
 * prompt directly.
 */
package com.amap.api.navi.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Test
    public void aDrivesPromptsAreSpokenInOrderAndDroppedWhileNavigationIsStopped() {
        Application app = RuntimeEnvironment.getApplication();
        AMapNavi navi = AMapNavi.getInstance(app);
        NaviVoiceListener voice = NaviVoiceListener.getInstance(app);
        navi.addAMapNaviListener(voice);
        // 1112 m north through a way point half-way
        navi.calculateDriveRoute(asList(new NaviLatLng(30.27, 120.15)), asList(new NaviLatLng(30.28, 120.15)),
                asList(new NaviLatLng(30.275, 120.15)), 0);
        // Starting navigation creates the TextToSpeech instance, which the shadow then reports as
        // initialized with SUCCESS.
        navi.startNavi(NaviType.EMULATOR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A prompt given while navigation is stopped is not expected in the spoken list.
        navi.stopNavi();
        shadowOf(Looper.getMainLooper()).idle();
        voice.onGetNavigationText("请保持直行");
        // Starting again is expected to repeat the opening prompt, which is why it appears twice.
        navi.startNavi(NaviType.EMULATOR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Destroying the listener is expected to shut its TextToSpeech down.
        voice.destroy();
        navi.destroy();

        assertEquals(asList("开始导航，全程1.1公里", "开始导航，全程1.1公里", "到达第1个途经点", "到达目的地，本次导航结束"),
                tts.getSpokenTextList());
        assertTrue(tts.isShutdown());
    }

    @Test
    public void thePlayerDropsAPromptTheCarHasLeftBehind() throws Exception {
        assertEquals(asList(audioLength("直行了"), audioLength("到达终点")), played(2, player -> {
            // The first prompt is asked for at one position, then the car moves 0.01 degrees
            // north; only the two later prompts are expected to play.
            player.setLocation(new AMapNaviLocation(new NaviLatLng(30.28, 120.16), 60, 0));
            player.speak("右转");
            player.setLocation(new AMapNaviLocation(new NaviLatLng(30.29, 120.16), 60, 0));
            player.speak("直行了");
            player.speak("到达终点");
        }));
    }

    @Test
    public void aPromptThatGetsNoAudioIsGivenUpAfterASecondAndThoseBehindItPlay() throws Exception {
        assertEquals(asList(audioLength("右转"), audioLength("直行")), played(2, player -> {
            // The empty prompt is expected to get no audio and be given up after about a second,
            // well within played's 5 s wait.
            player.speak("");
            player.speak("右转");
            player.speak("直行");
        }));
    }

    /** The lengths of the audio played for the prompts asked for, once count have played or after 5 s. */
    private static List<Integer> played(int count, Consumer<SpeechPlayer> prompts) throws Exception {
        // Synchronized because the audio listener may add from a thread other than the test's.
        List<Integer> played = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch allPlayed = new CountDownLatch(count);
        ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, audio, format) -> {
            played.add(audio.length);
            allPlayed.countDown();
        };
        ShadowAudioTrack.addAudioDataListener(tap);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch asked = new CountDownLatch(1);
        // synthesis starts once all prompts are asked for
        executor.execute(() -> {
            try {
                asked.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        SpeechPlayer player = new SpeechPlayer(executor);
        prompts.accept(player);
        asked.countDown();
        // The wait ends after count writes or 5 s; after a timeout the list comes back short and
        // the caller's comparison fails.
        allPlayed.await(5, TimeUnit.SECONDS);
        player.release();
        ShadowAudioTrack.removeAudioDataListener(tap);
        return played;
    }

    private static int audioLength(String text) {
        // Taking the expected length from the same synthesis keeps the test free of fixed audio
        // sizes.
        return TtsClient.synthesize("", text, "token", "", "", "", "").getAudio().length;
    }
}
