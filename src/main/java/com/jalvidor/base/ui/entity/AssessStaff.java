/*
 * Holds one assessor's id, name and photo and whether they have assessed; the fields are public
 * and can also be read through getters.
 */
package com.jalvidor.base.ui.entity;

/** One assessor of a task and whether they have assessed it. */
public class AssessStaff {
    public String assess_id;
    public String assess_name;
    public String photo;
    public boolean has_assessed;

    public String getAssess_id() {
        return assess_id;
    }

    public String getAssess_name() {
        return assess_name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isHas_assessed() {
        return has_assessed;
    }
}
