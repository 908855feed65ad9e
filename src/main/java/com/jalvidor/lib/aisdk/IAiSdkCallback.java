/*
 * Defines every event the speech manager raises, for engine setup, scoring a recording, synthesis,
 * recording, replay and file recognition. A caller registers one object through
 * AiSdkManager.addCallback, as AiSdkExample does, and receives all of these events, so it
 * implements the ones it ignores as empty methods.
 */
package com.jalvidor.lib.aisdk;

/**
 * What AiSdkManager reports to its callers. A code of 0 is success; each method is called on the
 * thread that raised the event (see AiSdkManager).
 */
public interface IAiSdkCallback {

    void onInitASREngine();

    void onInitAudioFileTestEngine(int code, String message);

    void onStartAudioFileTest();

    void onAudioFileTestCompleted(int code, String message, String result);

    void onStopAudioFileTest();

    void onStartSynthetize();

    void onSynthetizeCompleted(int code, String message, String path);

    void onCancelSynthetize();

    void onStartRecord();

    /**
     * AiSdkExample keeps the path and replays it only when code is 0, and it logs duration in
     * milliseconds.
     */
    void onStopRecord(String path, long duration, int code);

    void onStartReplay();

    void onStopReplay();

    void onReplayCompleted(int code);

    void onStartFileRecognition();

    void onFileRecognitionCompleted(String result, int code);

    void onCancelFileRecognition();
}
