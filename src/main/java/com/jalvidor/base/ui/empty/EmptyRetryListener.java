/*
 * Lets a screen implement onRetry alone and still be passed wherever an EmptyInterface is
 * expected.
 */
package com.jalvidor.base.ui.empty;

/**
 * The retry listener under the name some screens use: onRetry is doRetry.
 */
public interface EmptyRetryListener extends EmptyEmbeddedContainer.EmptyInterface {

    void onRetry();

    @Override
    default void doRetry() {
        onRetry();
    }
}
