/*
 * Plain serializable record of one ad: its id, title, picture url and target link url.
 */
package com.jalvidor.base.ui.home.entity;

import java.io.Serializable;

/**
 * One ad: its picture and the page it leads to.
 */
public class AdInfo implements Serializable {
    public long id;
    public String title;
    public String img_url;
    public String link_url;
}
