/*
 * Declares the supervision hooks. HeartbeatManager fills respHeartbeat and respFaceValidation.
 * CommentManager fills respFaceUpload (code 0 on success) and respToken. The ApiResponse here is
 * the common.entity one, not ApiCallback's base one.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ApiResponse;
import com.jalvidor.base.common.entity.ListResponse;
import com.jalvidor.base.common.entity.TokenResponse;

/**
 * Receives the supervision replies (heartbeat, face check, face upload, stored faces, token) on the
 * main thread. Every callback does nothing until a screen overrides it.
 */
public class FaceValidationListener {

    public void respHeartbeat(boolean success, ApiResponse data) {
    }

    public void respFaceValidation(boolean success, ApiResponse data) {
    }

    public void respFaceUpload(boolean success, ApiResponse data) {
    }

    public void respFaceList(boolean success, ListResponse data) {
    }

    public void respToken(boolean success, TokenResponse data) {
    }
}
