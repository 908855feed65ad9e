/*
 * Holds shared constants for web screens, read directly by the callers.
 */
package com.jalvidor.base.common;

public class CommonConstants {

    /** The query a web page gets when its screen passes no other. */
    public static final String DEFAULT_WEB_PARAM = "";
}
