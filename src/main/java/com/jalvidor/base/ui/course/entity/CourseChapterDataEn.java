package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

public class CourseChapterDataEn extends BaseEntity {
}
