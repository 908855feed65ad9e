/*
 * Plain data for ResultDisplay, which reads coin, exp and rank into its message; courseInfo is not
 * read there.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * What the result display shows of a passed course: the reward and rank, and the course.
 */
public class CourseResultEn {
    public int coin;
    public int exp;
    public int rank;
    public CourseInfoEn courseInfo;
}
