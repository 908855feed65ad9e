/*
 * Chains the speech manager's jobs through its callbacks. start registers this object, initialises
 * the manager and begins recording. A successful recording is replayed, the end of the replay
 * starts recognition of the same file, and a successful recognition is scored against its own
 * text.
 */
package com.jalvidor.lib.aisdk.example;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.lib.aisdk.AiSdkManager;
import com.jalvidor.lib.aisdk.IAiSdkCallback;
import com.jalvidor.lib.aisdk.common.MyRankType;
import com.jalvidor.lib.aisdk.common.MyRefTextType;
import com.jalvidor.lib.log.FLog;

/**
 * What a caller of the speech library writes: record up to maxTime, replay the take, recognise it,
 * then evaluate the take against the recognised text, each step started from the last one's
 * callback. The microphone permission must be granted.
 */
public class AiSdkExample implements IAiSdkCallback {

    private static final String TAG = "AiSdkExample";

    private final AiSdkManager sdk = AiSdkManager.getInstance();
    /**
     * Path of the last successful recording, shared by the replay, recognition and scoring steps,
     * which run in separate callbacks.
     */
    private String wavPath;

    /**
     * Registers first so that events raised during init reach this object. The calls then run in
     * order: init, initSpeechLoad, startRecord.
     */
    public void start(FragmentActivity activity, long maxTime) {
        sdk.addCallback(this);
        sdk.init(activity, "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SECRET_KEY");
        sdk.initSpeechLoad();
        sdk.startRecord(maxTime);
    }

    @Override
    public void onStopRecord(String path, long duration, int code) {
        FLog.d(TAG, "录音结束: " + path + ", " + duration + "ms, " + code);
        // A non-zero code starts no replay, so the chain stops here and wavPath keeps its previous
        // value.
        if (code == 0) {
            wavPath = path;
            sdk.startReplay(0, path);
        }
    }

    @Override
    public void onReplayCompleted(int code) {
        // Recognition starts whatever the replay code is, using the path saved when recording
        // succeeded.
        sdk.startFileRecognition(wavPath);
    }

    @Override
    public void onFileRecognitionCompleted(String result, int code) {
        FLog.d(TAG, "识别结果: " + result + ", " + code);
        if (code == 0) {
            // The recognised text becomes the reference, scored as a Chinese sentence on the
            // 4-point scale, so the take is measured against what was heard in it.
            sdk.startAudioFileTest(result, MyRefTextType.CN_SENT.getType(), MyRankType.RANK_4.getType(), wavPath);
        }
    }

    @Override
    public void onAudioFileTestCompleted(int code, String message, String result) {
        FLog.d(TAG, "评测结果: " + code + ", " + message + ", " + result);
    }

    @Override public void onInitASREngine() { }
    @Override public void onInitAudioFileTestEngine(int code, String message) { }
    @Override public void onStartAudioFileTest() { }
    @Override public void onStopAudioFileTest() { }
    @Override public void onStartSynthetize() { }
    @Override public void onSynthetizeCompleted(int code, String message, String path) { }
    @Override public void onCancelSynthetize() { }
    @Override public void onStartRecord() { }
    @Override public void onStartReplay() { }
    @Override public void onStopReplay() { }
    @Override public void onStartFileRecognition() { }
    @Override public void onCancelFileRecognition() { }
}
