/*
 * Elements are typed as Object, so callers cast each one before use.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/** A list reply of the face service (the user's stored faces). */
public class ListResponse {
    public List<Object> data;
}
