/*
 * Plain public fields. Gold and experience are strings, unlike the int finish_rate, so any
 * arithmetic on rewards needs parsing first.
 */
package com.jalvidor.base.ui.entity;

/**
 * A new-staff task: its plan, end time, reward and how far the user is.
 */
public class TaskEn {
    public long plan_id;
    public String plan_name;
    public String plan_category;
    public String img_url;
    public String end_time;
    public String gold;
    public String experience;
    public int finish_rate;
}
