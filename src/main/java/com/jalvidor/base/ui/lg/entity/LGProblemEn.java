/*
 * Question record with its counts and a cached display form; identity rests on the id alone.
 */
package com.jalvidor.base.ui.lg.entity;

public class LGProblemEn {
    public long id;
    public String content;
    public int answer_cnt;
    public int view_cnt;
    public int follow_cnt;
    /** The content as the lists show it (ContentFormatter fills it). */
    private transient String formatContent;

    public String getContent() {
        return content;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    /** One question is one id. */
    @Override
    public boolean equals(Object o) {
        // Two objects with the same id are equal whatever their content or counts, so sets and
        // contains treat a refreshed copy as the same question.
        return o instanceof LGProblemEn && ((LGProblemEn) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, keeping hash-based collections consistent.
        return Long.hashCode(id);
    }
}
