/*
 * Plain public fields with getters; page and items stay null until a reply fills them.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/** One page of the user's homework and the total of all pages. */
public class HomeWorkList {

    public Page page;
    public List<HomeWork> items;

    public Page getPage() {
        return page;
    }

    public List<HomeWork> getItems() {
        return items;
    }

    /** Where a page stands among all: total_size is the count of every item. */
    public static class Page {
        /**
         * Counts all items across pages: with 20 loaded and total_size 45, 25 remain to fetch.
         */
        public int total_size;

        public int getTotal_size() {
            return total_size;
        }
    }

    /**
     * One homework of the list. status: 0 to submit, 1 submitted (to review), -1 being reviewed,
     * 2 reviewed (qualified "0"/"1"; score_type "score" or "eligible" with score "0".."4").
     */
    public static class HomeWork {
        public long id;
        public String title;
        public int status;
        /**
         * qualified, score_type and score are strings, so they are compared as text, e.g. "1" and
         * not 1.
         */
        public String qualified;
        public String score_type;
        public String score;
        /**
         * Kept as the text the reply gave; nothing here parses it.
         */
        public String create_time;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public String getQualified() {
            return qualified;
        }

        public String getScore_type() {
            return score_type;
        }

        public String getScore() {
            return score;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
