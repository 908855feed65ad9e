package com.jalvidor.base.view;

import android.content.Context;

import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.api.HeartbeatManager;

/**
 * The supervision face check shown over the player: step 1 the id card, 2 the face, 3 a face
 * collection. Part 2 of the player shows the steps; this keeps the token, the id card number and
 * the step asked for.
 */
public class FaceValidationController {
    private final Context context;
    private final DeviceManager deviceManager;
    private final HeartbeatManager heartbeatManager;
    private String accessToken;
    private String idCardNumber;
    private int step;

    public FaceValidationController(Context context, DeviceManager deviceManager, HeartbeatManager heartbeatManager) {
        this.context = context;
        this.deviceManager = deviceManager;
        this.heartbeatManager = heartbeatManager;
    }

    public FaceValidationController init() {
        return this;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void showStep(int step) {
        this.step = step;
    }

    public void dismiss() {
        step = 0;
    }
}
