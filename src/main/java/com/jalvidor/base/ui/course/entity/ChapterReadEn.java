/*
 * Plain holder, with no behavior, for the two state numbers.
 */
package com.jalvidor.base.ui.course.entity;

/** The answer to a node marked read: read_state 2 when the whole course is read; pass_state 1 when passed. */
public class ChapterReadEn {
    public int read_state;
    public int pass_state;
}
