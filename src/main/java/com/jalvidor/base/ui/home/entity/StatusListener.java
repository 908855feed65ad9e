/*
 * Single-method callback that receives the StudyPlanItem whose status changed.
 */
package com.jalvidor.base.ui.home.entity;

/**
 * Hears of a change in a study plan item's status.
 */
public interface StatusListener {
    void onStatusChange(StudyPlanItem plan);
}
