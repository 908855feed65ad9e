package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.entity.TrainingCourseEn;

/** What the training class fragments ask of their host. */
public interface TrainingCourseDelegate {

    /** The class as last loaded (null before). */
    TrainingCourseEn getTrainingCourse();

    /** Shows or hides the host's progress while a check-in runs. */
    void setLoading(boolean loading);

    /** Loads the class again; the fragments are refreshed when it comes. */
    void refreshTrainingCourse();
}
