/*
 * Public exam fields plus a private plan read through getPlan; nothing here sets plan, so it stays
 * null unless reflection fills it.
 */
package com.jalvidor.base.ui.entity;

/**
 * One of the user's exams: its state (checked, valid or "invalid" once expired, clicked after
 * expiry, finished) and the plan it belongs to.
 */
public class MyExamEn {
    public String quiz_id;
    public String solution_id;
    public String name;
    public boolean exam_unchecked;
    public String valid_status;
    public boolean valid_click;
    public boolean is_finished;
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
