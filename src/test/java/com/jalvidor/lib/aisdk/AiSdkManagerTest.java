/*
 * Drives the AiSdkManager instance through recording, replay, recognition, synthesis and
 * evaluation under Robolectric, with a shadow microphone that returns a loud square wave and a
 * media player whose files all last 200 ms. A proxy callback records each event name in order and
 * the last arguments of each. The tests wait on that record with waitFor, which idles the main
 * looper between checks. setUp adds the callback and calls init, and tearDown removes it and calls
 * destroy, so no engine, listener or file carries into the next test. Requests reach the server
 * that AppTest points ApiUrls at.
 */
package com.jalvidor.lib.aisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.lib.aisdk.example.AiSdkExample;
import com.jalvidor.lib.aisdk.record.AudioRecorder;
import com.jalvidor.lib.aisdk.record.OnRecordListener;
import com.jalvidor.lib.aisdk.util.FileUtils;
import com.jalvidor.test.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AiSdkManagerTest extends AppTest {

    /**
     * The tests treat this instance as shared between them, which is why tearDown takes the
     * callback off and destroys it after every test.
     */
    private final AiSdkManager sdk = AiSdkManager.getInstance();
    /**
     * Concurrent collections are used because reports can come from recorder or network threads
     * while the test thread reads them inside waitFor.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> args = new ConcurrentHashMap<>();
    /** Writes down every callback: its name in order, its last arguments by name. */
    private final IAiSdkCallback callback = (IAiSdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IAiSdkCallback.class}, (p, m, a) -> {
                // Object's methods are answered here and never recorded. Collections that hold the
                // callback call equals and hashCode on it, and a null returned for a boolean or
                // int result would fail when unboxed.
                switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    case "toString": return "callback";
                }
                // A call without arguments arrives with a null array, so an empty one is stored
                // and assertions can still compare arrays. A later call of the same name replaces
                // the earlier arguments.
                args.put(m.getName(), a == null ? new Object[0] : a);
                events.add(m.getName());
                return null;
            });
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A microphone that gives a loud square wave, 20 ms a read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int k = 0; k < size; k++) {
                    // Bytes come in runs of 32 of 0x40 and then 0xc0, so each 16-bit little-endian
                    // sample is 0x4040 (16448) or 0xc0c0 (-16192). Both exceed 1000 in size, which
                    // is why the evaluation in the first test counts every sample as sound.
                    data[offset + k] = (byte) (k % 64 < 32 ? 0x40 : 0xc0);
                }
                // The pause gives reads a real pace, so the length of a take grows with wall time,
                // and a 100 ms sleep in a test yields data past the 44-byte header.
                sleep(20);
                return size;
            }
        });
        // Every file the player opens reports 200 ms of length and no preparation delay, so a
        // replay finishes once the looper clock moves past 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The callback is added before init so that nothing sent from then on is missed.
        sdk.addCallback(callback);
        sdk.init(activity, "app", "key", "secret");
    }

    @After
    public void tearDown() {
        // The callback goes first, so any report that destroy sends stays out of this test's
        // record.
        sdk.removeCallback(callback);
        sdk.destroy();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the checked interrupt into an unchecked one, so sleep can be called from the
            // read override, which declares no exception.
            throw new RuntimeException(e);
        }
    }

    private void grant(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    /** A listener that takes itself off with remove on its first event. */
    private <T> T leaving(Class<T> type, java.util.function.Consumer<T> remove) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // equals must answer without removing, so that looking the listener up does not itself
            // trigger the removal. Any other call, the first event included, removes it and
            // returns null.
            if (m.getName().equals("equals")) return p == a[0];
            remove.accept(type.cast(p));
            return null;
        }));
    }

    @Test
    public void exampleRecordsReplaysRecognizesAndEvaluates() throws Exception {
        grant(true);
        AiSdkExample example = new AiSdkExample();
        example.start(activity, 300);
        // The player's clock is the looper's: move it on while waiting, so the replay ends.
        waitFor(() -> {
            // waitFor's own idle never moves the clock. Each round here advances it 100 ms, so the
            // 200 ms replay completes after two or three rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return events.contains("onAudioFileTestCompleted");
        });
        // The example registered itself as a callback; it is taken off so that it does not react
        // to events in later tests.
        sdk.removeCallback(example);

        assertEquals(Arrays.asList("onInitAudioFileTestEngine", "onStartRecord", "onStopRecord", "onStartReplay",
                "onReplayCompleted", "onStartFileRecognition", "onFileRecognitionCompleted", "onStartAudioFileTest",
                "onAudioFileTestCompleted"), events);
        // The arguments of onStopRecord are the WAV path, the length in milliseconds as a Long,
        // and a result code, where 0 means success.
        Object[] stop = args.get("onStopRecord");
        File wav = new File((String) stop[0]);
        assertTrue(wav.getName().endsWith(".wav") && wav.length() > 44);
        ByteBuffer head = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets follow the 44-byte WAV header: 0 holds RIFF, 22 the channel count, 24 the sample
        // rate, 34 the bits per sample and 40 the data size, which must equal the file length
        // minus 44.
        assertEquals("RIFF 1 16000 16 " + (wav.length() - 44), new String(Arrays.copyOf(head.array(), 4)) + " "
                + head.getShort(22) + " " + head.getInt(24) + " " + head.getShort(34) + " " + head.getInt(40));
        assertTrue((Long) stop[1] >= 100 && (Long) stop[1] < 5000);
        assertEquals(0, stop[2]);
        assertArrayEquals(new Object[]{0}, args.get("onReplayCompleted"));
        // 16000 two-byte samples a second make 32 bytes a millisecond, so 9600 data bytes give
        // 300. The recognized text carries this figure, and the evaluation reuses it as its
        // reference text.
        long ms = (wav.length() - 44) / 32;
        assertArrayEquals(new Object[]{ms + "毫秒的语音", 0}, args.get("onFileRecognitionCompleted"));
        // Rank 4 is the top of the four-point scale, and score 4 follows from every sample of the
        // square wave being counted as sound.
        assertArrayEquals(new Object[]{0, "语音评测成功",
                "{\"ref_text\":\"" + ms + "毫秒的语音\",\"type\":\"CN_SENT\",\"rank\":4,\"score\":4}"},
                args.get("onAudioFileTestCompleted"));
        // The recognition request is the first one the server received; its app id header holds a
        // fixed value, not the "app" passed to init.
        assertEquals("YOUR_RECOGNIZE_KEY", server.received.get(0).headers.get("sdp-app-id"));
    }

    @Test
    public void recordStopsWhenAsked() {
        grant(true);
        // Listeners that leave on their first event do not disturb the others.
        AudioRecorder.getInstance().addListener(leaving(OnRecordListener.class, AudioRecorder.getInstance()::removeListener));
        sdk.addCallback(leaving(IAiSdkCallback.class, sdk::removeCallback));
        // The 60000 ms limit is far longer than the test, so only stopRecord can end this take.
        sdk.startRecord(60000);
        waitFor(() -> events.contains("onStartRecord"));
        sleep(100);
        sdk.stopRecord();
        waitFor(() -> events.contains("onStopRecord"));
        Object[] stop = args.get("onStopRecord");
        assertTrue(new File((String) stop[0]).length() > 44);
        assertTrue((Long) stop[1] >= 100 && (Long) stop[1] < 60000);
        assertEquals(0, stop[2]);
    }

    @Test
    public void aTakeAfterAPauseHasItsOwnFile() {
        grant(true);
        sdk.startRecord(60000);
        waitFor(() -> events.contains("onStartRecord"));
        sleep(100);
        // Pausing the recorder directly is expected to end the take with onStopRecord, like a
        // stop.
        AudioRecorder.getInstance().pauseRecord();
        waitFor(() -> events.contains("onStopRecord"));
        File first = new File((String) args.get("onStopRecord")[0]);
        // The record is cleared so the waits below react only to the second take; args keeps its
        // last values, which the second onStopRecord overwrites.
        events.clear();
        sdk.startRecord(60000);
        waitFor(() -> events.contains("onStartRecord"));
        sleep(100);
        sdk.stopRecord();
        waitFor(() -> events.contains("onStopRecord"));
        File second = new File((String) args.get("onStopRecord")[0]);
        assertTrue(second.getName(), second.getName().matches("[-0-9]+\\.wav"));
        // Two distinct non-empty files show that the take after the pause was written apart from
        // the first, not appended to it.
        assertTrue(first.length() > 44 && second.length() > 44 && !first.equals(second));
    }

    @Test
    public void replayOfAMissingFileReportsIt() {
        // A call that a device's player refuses in its state, as a stop before a file is set, fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ShadowMediaPlayer.addException(DataSource.toDataSource("/none.wav"), new FileNotFoundException("/none.wav"));
        sdk.startReplay(0, "/none.wav");
        assertArrayEquals(new Object[]{2}, args.get("onReplayCompleted"));
    }

    @Test
    public void recordRefusedToastsOrAsksAgain() {
        grant(false);
        // The first start asks, though no rationale is to be shown yet; the refusal is kept.
        sdk.startRecord(1000);
        // The request is made asynchronously, so the test idles until the shadow activity has
        // logged it.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED; the answer goes straight to the activity, as the
        // system would deliver it.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{-1});
        // This second start asks no more. It is expected to show the settings toast and report
        // onStopRecord with an empty path, 0 ms and code 1.
        sdk.startRecord(1000);
        waitFor(() -> events.contains("onStopRecord"));
        assertEquals("请到设置中打开麦克风权限", toast());
        assertArrayEquals(new Object[]{"", 0L, 1}, args.get("onStopRecord"));

        // Where the rationale is to be shown, the permission is asked for and a grant records. The
        // answer above was handed to this screen by hand, so a new screen asks.
        events.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sdk.init(activity, "app", "key", "secret");
        // With the rationale to be shown, a start must ask again rather than give up.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        sdk.startRecord(1000);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is set on the application before the answer arrives, so that the permission
        // check made when recording starts passes.
        grant(true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        waitFor(() -> events.contains("onStartRecord"));
        // The take is stopped and awaited so that no recording is running when tearDown destroys
        // the manager.
        sdk.stopRecord();
        waitFor(() -> events.contains("onStopRecord"));
    }

    @Test
    public void synthesisNeedsInitAndCanBeCancelled() {
        sdk.startSynthetize("你好", 5);
        // No wait is needed: without initTtsEngine, code 5 and empty strings are reported during
        // the call itself.
        assertArrayEquals(new Object[]{5, "", ""}, args.get("onSynthetizeCompleted"));

        sdk.initTtsEngine();
        sdk.startSynthetize("你好", 5);
        sdk.cancelSynthetize();
        sdk.startSynthetize("你好", 5);
        waitFor(() -> events.contains("onStartSynthetize"));
        // The cancelled synthesis leaves only onCancelSynthetize. The last completion must already
        // be recorded when onStartSynthetize is seen, since the check follows at once.
        assertEquals(Arrays.asList("onSynthetizeCompleted", "onCancelSynthetize", "onStartSynthetize",
                "onSynthetizeCompleted"), events);
        Object[] done = args.get("onSynthetizeCompleted");
        assertEquals(0, done[0]);
        // The expected file is exactly 6444 bytes: a 44-byte header and 6400 bytes of data.
        assertEquals(44 + 2 * 2 * 1600, new File((String) done[2]).length());
    }

    @Test
    public void recognitionPassesErrorsOn() throws Exception {
        File empty = new File(activity.getCacheDir(), "empty.wav");
        // A zero-byte file with no WAV header at all.
        empty.createNewFile();
        sdk.startFileRecognition(empty.getPath());
        waitFor(() -> events.contains("onFileRecognitionCompleted"));
        // The error text and code are expected to reach the callback unchanged.
        assertArrayEquals(new Object[]{"speech is empty.", 3300}, args.get("onFileRecognitionCompleted"));

        int closed;
        // Port 0 takes a free port, and closing the socket at once leaves nothing listening there,
        // so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        point("http://127.0.0.1:" + closed + "/");
        // init runs again after point, before the next request is made.
        sdk.init(activity, "app", "key", "secret");
        events.clear();
        sdk.startFileRecognition(empty.getPath());
        waitFor(() -> events.contains("onFileRecognitionCompleted"));
        Object[] failed = args.get("onFileRecognitionCompleted");
        // The failure text names the unreachable port, and the code is -1.
        assertTrue(String.valueOf(failed[0]).contains(String.valueOf(closed)));
        assertEquals(-1, failed[1]);
    }

    @Test
    public void evaluationNeedsInitAndAFile() {
        // Before initSpeechLoad, evaluation is refused during the call with code 5 and empty
        // strings.
        sdk.startAudioFileTest("hello", 3, 4, "/none.wav");
        assertArrayEquals(new Object[]{5, "", ""}, args.get("onAudioFileTestCompleted"));
        sdk.initSpeechLoad();
        assertArrayEquals(new Object[]{0, ""}, args.get("onInitAudioFileTestEngine"));
        sdk.startAudioFileTest("hello", 3, 4, "/none.wav");
        // Once the engine is ready, a path with no file behind it gives code 3 and a message.
        assertArrayEquals(new Object[]{3, "路径为空", ""}, args.get("onAudioFileTestCompleted"));
        sdk.stopAudioFileTest();
        assertTrue(events.contains("onStopAudioFileTest"));
    }

    @Test
    public void destroyForgetsEnginesAndFiles() throws Exception {
        sdk.initTtsEngine();
        sdk.initSpeechLoad();
        // The file is written into the manager's directory so that the test can see destroy delete
        // the whole directory.
        File take = new File(FileUtils.getDirPath(), "take.wav");
        Files.write(take.toPath(), new byte[44]);
        sdk.destroy();
        assertFalse(take.getParentFile().exists());
        // After destroy, both engines answer as if never initialized, with code 5.
        sdk.startSynthetize("你好", 5);
        assertArrayEquals(new Object[]{5, "", ""}, args.get("onSynthetizeCompleted"));
        sdk.startAudioFileTest("hello", 3, 4, take.getPath());
        assertArrayEquals(new Object[]{5, "", ""}, args.get("onAudioFileTestCompleted"));
    }
}
