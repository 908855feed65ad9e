/*
 * Read-only tag data: no constructor or setter is declared, so outside reflection an instance
 * keeps null text, zero ids and false.
 */
package com.jalvidor.base.common.entity;

/**
 * One tag of a word-wrap view: its text, the layout it is drawn with, an id for the view, and
 * whether it shows selected.
 */
public class WordTagEn {
    private String text;
    private int layoutResId;
    private int resId;
    private boolean selected;

    public String getText() {
        return text;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelected() {
        return selected;
    }
}
