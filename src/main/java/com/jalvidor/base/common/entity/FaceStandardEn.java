package com.jalvidor.base.common.entity;

/**
 * The reply of face_recognition/standard: the user's face standard (FaceUser).
 */
public class FaceStandardEn extends FaceUser {
}
