/*
 * The caller creates it empty and hands it to the request; the filled object then goes whole to
 * the observers.
 */
package com.jalvidor.base.base;

import android.os.Bundle;

/**
 * One request's result as observers receive it: the data, the request's parameters and extras,
 * the id that tells one request from another, and the server's code and message on failure.
 */
public class DataResult<T> {
    public T data;
    /**
     * Both bundles start empty, not null, so keys can be read without a null check.
     */
    public Bundle params = new Bundle();
    public Bundle extras = new Bundle();
    public int requestId;
    public int code;
    public String msg;
}
