package com.jalvidor.base.ui.entity;

/**
 * A course as the course lists show it.
 */
public class CourseInfo {
    public long id;
    public String name;
}
