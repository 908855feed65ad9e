package com.jalvidor.base.common.entity;

/** A course row of a list. */
public class CourseEntity {
}
