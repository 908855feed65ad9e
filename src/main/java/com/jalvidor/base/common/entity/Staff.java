/*
 * Plain public fields for one person entry, all null or zero until assigned.
 */
package com.jalvidor.base.common.entity;

/**
 * A colleague as the people search lists them; spell is the name's spelling, which groups them by
 * initial.
 */
public class Staff {
    public long id;
    public String name;
    public String spell;
    public String header_url;
    public String dept_name;
}
