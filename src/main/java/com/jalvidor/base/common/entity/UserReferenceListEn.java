/*
 * Wraps a list of Staff entries in one public field, items.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class UserReferenceListEn {
    public List<Staff> items;
}
