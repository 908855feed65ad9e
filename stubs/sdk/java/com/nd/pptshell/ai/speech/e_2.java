/*
 * Stand-in for the ND speech SDK's evaluation listener (com.nd.pptshell.ai.speech.e_2), which no
 * registry serves: the events that the stand-in engine g reports.
 */
package com.nd.pptshell.ai.speech;

public interface e_2 {

    void onStart();

    void onEngineSuccess();

    void onError(int code, String message);

    void onRealTimeVolume(double volume);

    void onReplayCompleted();

    void onResult(String result, String path);
}
