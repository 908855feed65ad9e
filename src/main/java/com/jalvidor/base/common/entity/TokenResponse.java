/*
 * Holds an int type and a nested Data whose only field is access_token.
 */
package com.jalvidor.base.common.entity;

/** The supervision token; type 2 means the heartbeat starts at once. */
public class TokenResponse {
    public Data data;
    public int type;

    public static class Data {
        public String access_token;
    }
}
