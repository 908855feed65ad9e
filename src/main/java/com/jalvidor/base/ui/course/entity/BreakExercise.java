/*
 * Holds the break practices of a video node and answers, second by second, whether one opens now.
 * isBreakTime scans the pages for a matching second, and the flag records that a practice is
 * already showing.
 */
package com.jalvidor.base.ui.course.entity;

import java.util.List;

/**
 * The break exercises of a video node: each page is a practice (a type 11 node of the course)
 * that opens when the video reaches its second. isPlayExercise is true while one is open.
 */
public class BreakExercise {
    public List<PracticePage> practice_pages;
    private boolean isPlayExercise;

    public static class PracticePage {
        /** The second of the video at which the practice opens. */
        public int break_time;
        /** The chapter node id of the practice. */
        public String practice_id;
    }

    public boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    public void setIsPlayExercise(boolean isPlayExercise) {
        this.isPlayExercise = isPlayExercise;
    }

    /** The practice that opens at this second of the video, or null. */
    public String isBreakTime(int time) {
        // A missing page list means there are no practices, so every second gives null. When two
        // pages share a second, the first in the list wins.
        if (practice_pages != null) {
            for (PracticePage page : practice_pages) {
                if (page.break_time == time) {
                    return page.practice_id;
                }
            }
        }
        return null;
    }
}
