/*
 * Holds no logic; callers read the two public fields directly.
 */
package com.jalvidor.base.base;

/**
 * The server's plain reply: a code and a message.
 */
public class BaseResult {
    public int code;
    public String message;
}
