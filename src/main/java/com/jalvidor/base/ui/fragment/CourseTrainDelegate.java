package com.jalvidor.base.ui.fragment;

/**
 * The host of CourseTrainFragment.
 */
public interface CourseTrainDelegate extends CourseDelegate {
}
