/*
 * Two strings set by the constructor; the fields are public, so they can still be changed after
 * construction.
 */
package com.jalvidor.base.common.entity;

/** A captured face to keep as the user's face standard: whose face it is and the picture's name. */
public class FaceStandardRequest {
    public String user_id;
    public String image_url;

    public FaceStandardRequest(String userId, String imageUrl) {
        this.user_id = userId;
        this.image_url = imageUrl;
    }
}
