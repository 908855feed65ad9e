package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 5: supervision heartbeats.
 */
public class HeartbeatManager extends BaseManager {

    public HeartbeatManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Starts the heartbeat of a course (part 2 of the player sends it; nothing is sent yet). */
    public void beginHeartbeat(String token, int type, int interval, String courseId, String planId) {
    }

    /** One heartbeat (part 2 of the player; nothing is sent yet). */
    public void sendHeartbeat(String token, String courseId, String planId) {
    }

    /** Ends the heartbeat (part 2 of the player; nothing is sent yet). */
    public void stopHeartbeat(String token, String courseId, String planId) {
    }
}
