package com.jalvidor.base.common.entity.event;

/**
 * A message posted on the event bus: its code (9: the face check passed) and any data.
 */
public class EventMessage<T> {
    public int code;
    public T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
