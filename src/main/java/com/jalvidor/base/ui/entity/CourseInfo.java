/*
 * Plain public fields, filled and read directly, with no methods.
 */
package com.jalvidor.base.ui.entity;

/**
 * One course as the course lists show it: its id, name and picture.
 */
public class CourseInfo {
    public long id;
    public String name;
    public String img_url;
}
