/*
 * Public fields for a search: keyword, tag, a list of types, and two ints, index and size.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class SearchRequest {
    public String keyword;
    public String tag;
    public List<String> types;
    public int index;
    public int size;
}
