/*
 * Pairs an int code with a payload of any type; both are public and can be changed after
 * construction.
 */
package com.jalvidor.base.common.entity.event;

/**
 * An EventBus message: what happened (code) and what goes with it.
 */
public class EventMessage<T> {
    public int code;
    public T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
