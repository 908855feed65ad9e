/*
 * Three public strings, read and written directly, with no methods.
 */
package com.jalvidor.base.ui.entity;

/**
 * An outside app the discover tab offers: the scheme that opens it and where its apk is.
 */
public class ExternalApp {
    public String name;
    public String open_url;
    public String down_url;
}
