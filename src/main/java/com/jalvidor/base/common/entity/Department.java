/*
 * An id and a name, with equality and hash taken from the id alone.
 */
package com.jalvidor.base.common.entity;

/**
 * A department that can be followed; 0 stands for the whole company and -1 for all followed
 * departments. Two departments are equal when their ids are.
 */
public class Department {
    public int id;
    public String name;

    /**
     * Names are ignored: {id 3, "A"} and {id 3, "B"} are equal and count once in a set.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Department && ((Department) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
