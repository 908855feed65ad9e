/*
 * An abstract class rather than an interface, so callers subclass it and pass a name that getName
 * returns.
 */
package com.jalvidor.base.common.location;

/** Told, on the main thread, of one location request's fix or failure (LocationHelper's codes). */
public abstract class LocationResultListener {

    private final String name;

    public LocationResultListener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * At most one of these two callbacks runs for each request.
     */
    public abstract void onLocationResult(LocationInfo result);

    public abstract void onLocationFailed(int errorCode);
}
