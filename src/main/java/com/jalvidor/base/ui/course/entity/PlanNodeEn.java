/*
 * A plain holder whose public fields are read and written directly, with no accessors.
 */
package com.jalvidor.base.ui.course.entity;

/** The server's view of one node for the user: its url, the seconds already read, who submits. */
public class PlanNodeEn {
    public String node_url;
    public int already_read_time;
    public boolean pass_state_submit;
}
