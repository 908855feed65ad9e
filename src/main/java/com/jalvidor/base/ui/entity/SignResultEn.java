/*
 * Public fields only. Which of start_time, end_time, address and message carry values depends on
 * code, and the rest may stay null.
 */
package com.jalvidor.base.ui.entity;

/**
 * A check-in's answer. code: 0 signed (status: the node's new status), 1 not started yet
 * (start_time, end_time), 2 too late, 3 too far from address (message: the distance first), 4
 * signed already.
 */
public class SignResultEn {
    public int code;
    public int status;
    public String start_time;
    public String end_time;
    public String address;
    public String message;
}
