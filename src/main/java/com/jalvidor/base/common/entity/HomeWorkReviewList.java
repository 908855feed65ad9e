/*
 * Same shape as HomeWorkList but for reviewing; it reuses HomeWorkList.Page, so both lists read
 * their total the same way.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/** One page of the homework the user reviews, and the total of all pages. */
public class HomeWorkReviewList {

    public HomeWorkList.Page page;
    public List<HomeWorkReview> items;

    public HomeWorkList.Page getPage() {
        return page;
    }

    public List<HomeWorkReview> getItems() {
        return items;
    }

    /** A homework to review and how many of its submissions still wait. */
    public static class HomeWorkReview {
        public long id;
        public String title;
        /**
         * An int, so 0 until it is set.
         */
        public int wait_review_count;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getWait_review_count() {
            return wait_review_count;
        }
    }
}
