/*
 * Copies a question's stored content into its display field unchanged; the context argument is
 * never read.
 */
package com.jalvidor.base.common.util;

import android.content.Context;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;

/**
 * Turns the text of a post into the text shown in a list.
 */
public class ContentFormatter {

    /**
     * Fills the question's formatted content from its content. This plain form shows the content
     * as it is, so the two display flags change nothing.
     */
    public static void format(Context context, LGProblemEn problem, boolean flag1, boolean flag2) {
        problem.setFormatContent(problem.getContent());
    }
}
