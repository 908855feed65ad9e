/*
 * Each default method forwards to one abstract method with its arguments in the same order.
 * setPassState(passType, passStatus) arrives as setMemoryBtnText(state, isCommented) with the same
 * two ints.
 */
package com.jalvidor.base.ui.fragment;

/**
 * The host of CourseMemoryFragment; the host's MemoryFragment.Callback. The fragment asks whether
 * to update the pass state once study is done (hasLearned), hands the new state to
 * setMemoryBtnText, and reports the seconds until the training begins so that the host sets its
 * reminder alarm (onStartAlarm).
 */
public interface CourseMemoryDelegate extends CourseDelegate {

    boolean hasLearned();

    void setMemoryBtnText(int state, int isCommented);

    void onStartAlarm(int second);

    default boolean shouldUpdatePassState() {
        return hasLearned();
    }

    default void setPassState(int passType, int passStatus) {
        setMemoryBtnText(passType, passStatus);
    }

    /**
     * The value reaches onStartAlarm unchanged, so callers must already pass seconds.
     */
    default void notifyRemaining(int remaining) {
        onStartAlarm(remaining);
    }
}
