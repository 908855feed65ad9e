/*
 * Holds one name, readable only through getName, on top of what BaseEntity brings.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

public class CourseLabelEn extends BaseEntity {

    private String name;

    public String getName() {
        return name;
    }
}
