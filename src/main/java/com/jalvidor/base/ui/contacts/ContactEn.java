/*
 * Plain holder for one colleague's id, name, picture url and checked mark.
 */
package com.jalvidor.base.ui.contacts;

/** A colleague as the person pickers list them. */
public class ContactEn {
    public String user_id;
    public String staff_name;
    public String header_url;
    public boolean isChecked;
}
