/*
 * Has no data field, so a caller reads only these two values.
 */
package com.jalvidor.base.common.entity;

/** A plain reply of the supervision and face services: code 0 on success, with a message. */
public class ApiResponse {
    public int code;
    public String msg;
}
