package com.jalvidor.base.ui.fragment;

/**
 * The host of CourseInfoFragment; the host's InfoFragment.Callback.
 */
public interface CourseInfoDelegate extends CourseDelegate {
}
