/*
 * Implementors write queryTitle and onRetry; the two default methods forward to them, so callers
 * may use either naming.
 */
package com.jalvidor.base.ui.fragment.browser;

/**
 * The host of NetErrorFragment. NetErrorFragment.NetErrorCallback is the same host under another
 * name: getPageTitle is queryTitle and reload is onRetry.
 */
public interface NetErrorDelegate {

    String queryTitle();

    void onRetry();

    default String getPageTitle() {
        return queryTitle();
    }

    default void reload() {
        onRetry();
    }
}
