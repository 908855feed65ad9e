/*
 * An empty type with no fields or methods; it holds nothing.
 */
package com.jalvidor.base.ui.course.entity;

public class CourseCompleteEn {
}
