/*
 * Holds a plan item's fields and a per-activity map of status listeners, which is created on first
 * registration.
 */
package com.jalvidor.base.ui.home.entity;

import android.app.Activity;

import com.jalvidor.base.ui.entity.Plan;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the user's study arrangement: a course, exam or training class of a plan. A screen
 * that shows it registers for its status changes.
 */
public class StudyPlanItem {
    public int item_id;
    public String item_type;
    public String item_name;
    public String item_img_url;
    public String end_time;
    public Plan plan;

    /**
     * One listener per activity; marked transient, so serializers that honour it skip the map.
     */
    private transient Map<Activity, StatusListener> listeners;

    public Plan getPlan() {
        return plan;
    }

    /** Tells one item from another: its type and id. */
    public String getKey() {
        // Joins type and id, e.g. type "exam" with id 7 gives "exam_7".
        return item_type + "_" + item_id;
    }

    public void registerDataChange(Activity activity, StatusListener listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        // A second registration for the same activity replaces its listener.
        listeners.put(activity, listener);
    }

    public void unRegisterDataChange(Activity activity) {
        if (listeners != null) {
            listeners.remove(activity);
        }
    }
}
