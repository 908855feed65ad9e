/*
 * Wraps one list of homework submissions; each item is plain data with public fields and matching
 * getters, and no logic.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

/** One page of the submissions of a homework, waiting for review or reviewed. */
public class HomeWorkCheckList {

    /**
     * Null until filled; getItems returns this same list, not a copy.
     */
    public List<HomeWorkCheck> items;

    public List<HomeWorkCheck> getItems() {
        return items;
    }

    /** One submission: who (shown unless show_name is false while waiting), when, its review. */
    public static class HomeWorkCheck {
        /**
         * Static nested, so an item can be built without a list around it.
         */
        public long id;
        public String user_name;
        public boolean show_name;
        public String submit_time;
        /**
         * boutique is an int, not a boolean, and no values for it are checked here.
         */
        public int boutique;
        public String score_type;
        /**
         * score and qualified are strings, so formatting and checks are left to whoever reads
         * them.
         */
        public String score;
        public String qualified;

        public long getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isShow_name() {
            return show_name;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public int getBoutique() {
            return boutique;
        }

        public String getScore_type() {
            return score_type;
        }

        public String getScore() {
            return score;
        }

        public String getQualified() {
            return qualified;
        }
    }
}
