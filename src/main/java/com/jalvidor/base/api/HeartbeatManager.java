/*
 * Drives a course's supervision heartbeat: beginHeartbeat, then repeated sendHeartbeat, then
 * stopHeartbeat, all under the same token, course and plan. Nothing here enforces that order or
 * keeps the token; the caller holds them and sets the beat timing. validateFace sends a face check
 * for a supervision step under the same token.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.manager.BaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 5: supervision heartbeats of a course study, under the supervision token. The replies of
 * begin and of each beat reach FaceValidationListener.respHeartbeat.
 */
public class HeartbeatManager extends BaseManager {

    public HeartbeatManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * The token, course and plan are the keys every heartbeat call shares; begin adds its own keys
     * on top.
     */
    private static Map<String, String> body(String token, String courseId, String planId) {
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("course_id", courseId);
        body.put("plan_id", planId);
        return body;
    }

    /** Starts the heartbeat of a course (type and interval as the supervision service takes them). */
    public void beginHeartbeat(String token, int type, int interval, String courseId, String planId) {
        Map<String, String> body = body(token, courseId, planId);
        // Only begin sends type and interval, both as strings.
        body.put("type", String.valueOf(type));
        body.put("interval", String.valueOf(interval));
        // The path word "begin", "beat" or "stop" selects the heartbeat action at the same
        // endpoint.
        request(api().supervisionHeartbeat("begin", body), FaceValidationListener.class,
                (l, success, r) -> l.respHeartbeat(success, r.data));
    }

    /** One heartbeat. */
    public void sendHeartbeat(String token, String courseId, String planId) {
        request(api().supervisionHeartbeat("beat", body(token, courseId, planId)), FaceValidationListener.class,
                (l, success, r) -> l.respHeartbeat(success, r.data));
    }

    /** The face check of a supervision step (2 face, 3 face collection): FaceValidationListener.respFaceValidation. */
    public void validateFace(String token, int step, String idCardNumber) {
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("step", String.valueOf(step));
        // The face check names no course or plan, only the token, the step and the id card number.
        body.put("idcard_number", idCardNumber);
        request(api().validateSupervisionFace(body), FaceValidationListener.class,
                (l, success, r) -> l.respFaceValidation(success, r.data));
    }

    /** Ends the heartbeat (the study is left, so nobody is told). */
    public void stopHeartbeat(String token, String courseId, String planId) {
        // The empty handler discards the reply, so a failed stop goes unnoticed.
        call(api().supervisionHeartbeat("stop", body(token, courseId, planId)), new DataResult<>(), (success, r) -> {
        });
    }
}
