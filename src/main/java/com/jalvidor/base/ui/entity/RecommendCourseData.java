/*
 * Models a list of labels, each with an id, a name and a choice flag. Only the flag has a setter,
 * so a picker marks labels in place and reads the chosen ones back from the same list.
 */
package com.jalvidor.base.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest labels offered to the user (course classifications), each marked when chosen.
 */
public class RecommendCourseData {
    private ArrayList<RecommendCourse> labelVoList = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so edits made through it change this object.
     */
    public List<RecommendCourse> getLabelVoList() {
        return labelVoList;
    }

    /** One interest label. */
    public static class RecommendCourse {
        private int id;
        private String name;
        private boolean choose;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean getChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
