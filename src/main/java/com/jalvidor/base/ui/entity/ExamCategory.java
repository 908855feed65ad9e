/*
 * Holds an exam category's id and name behind plain getters and setters with no checks; they
 * default to 0 and null.
 */
package com.jalvidor.base.ui.entity;

/**
 * One exam category: a tab of the my-exams screen.
 */
public class ExamCategory {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
