/*
 * A callback with one empty method, overridden by a caller that wants to be told a dialog should
 * close.
 */
package com.jalvidor.base.manager;

/**
 * Told when an open dialog is to be closed; does nothing until overridden.
 */
public class DismissCallback {

    public void onDismiss() {
    }
}
