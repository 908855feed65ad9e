/*
 * Two public strings: the searched word and its formatted time.
 */
package com.jalvidor.base.ui.lg.entity;

/**
 * A word searched for in the questions, and when ("yyyy.MM.dd HH:mm").
 */
public class SearchWordEn {
    public String wordStr;
    public String timeStr;
}
