/*
 * Declares only a nested Callback interface. The class itself has no state and no behaviour.
 */
package com.jalvidor.base.ui.fragment;

/**
 * Holds the callback that sets a course reminder alarm in its host.
 */
public class AlarmFragment {

    public interface Callback {
        /** Sends the host's course reminder after the given number of seconds. */
        void onStartAlarm(int second);
    }
}
