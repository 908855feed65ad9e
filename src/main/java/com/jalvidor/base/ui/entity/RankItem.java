/*
 * One ranked row, whose shown value depends on the list's pass_type passed to getScore.
 */
package com.jalvidor.base.ui.entity;

/**
 * One row of an exam's top list.
 */
public class RankItem {
    public int rank;
    public String staff_name;
    public String time_spend;
    public String img;
    private String score;
    private String right_rate;

    /** The score for pass_type 0, the right rate for any other. */
    public String getScore(int passType) {
        // Example: getScore(0) returns score, and getScore(1) or any other nonzero value returns
        // right_rate.
        return passType == 0 ? score : right_rate;
    }
}
