/*
 * Plain request fields: the id list starts empty rather than null, and page and size start at 0.
 */
package com.jalvidor.base.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for one page (from 1) of the elective courses of some classifications.
 */
public class CourseSearchRequest {
    public List<Long> classification_ids = new ArrayList<>();
    public int page;
    public int size;
}
