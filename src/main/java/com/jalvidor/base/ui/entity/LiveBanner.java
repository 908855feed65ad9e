/*
 * Public id, title and picture fields, with no methods or checks.
 */
package com.jalvidor.base.ui.entity;

/**
 * A picture at the top of the live list.
 */
public class LiveBanner {
    public long id;
    public String title;
    public String img;
}
