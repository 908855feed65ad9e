/*
 * Holds a list of question-and-answer entries, null until something assigns it.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;

public class AnswerListData {
    public ArrayList<ProblemAndAnswerEn> items;
}
