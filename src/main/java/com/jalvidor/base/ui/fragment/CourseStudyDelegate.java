package com.jalvidor.base.ui.fragment;

/**
 * The host of CourseStudyFragment.
 */
public interface CourseStudyDelegate extends CourseDelegate {
}
